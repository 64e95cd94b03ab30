package com.dratavan.erban.common;

import com.dratavan.erban.R;

/**
 * Status view shown when the network is unavailable; a tap retries through the load listener.
 */
public class NetworkErrorStatusFragment extends NoDataFragment {

    @Override
    protected CharSequence getDefaultText() {
        return getString(R.string.str_network_not_capable) + "，" + getString(R.string.click_or_pull_refresh);
    }
}
