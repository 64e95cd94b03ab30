package com.dratavan.erban.common;

import com.dratavan.erban.R;

/**
 * Status view for a failed load: the icon and text given (or "tap or pull to refresh"); a tap
 * reloads through the load listener.
 */
public class ReloadStatusFragment extends NoDataFragment {

    private static final String KEY_STR = "KEY_STR";

    public static ReloadStatusFragment newInstance(int imgRes, int strRes) {
        ReloadStatusFragment fragment = withArguments(new ReloadStatusFragment(), R.layout.fragment_no_data, imgRes, null);
        fragment.getArguments().putInt(KEY_STR, strRes);
        return fragment;
    }

    @Override
    protected CharSequence getDefaultText() {
        int strRes = getArguments() == null ? 0 : getArguments().getInt(KEY_STR);
        return getString(strRes > 0 ? strRes : R.string.click_or_pull_refresh);
    }
}
