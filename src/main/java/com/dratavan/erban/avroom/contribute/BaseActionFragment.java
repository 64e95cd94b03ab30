/*
 * Base for fragments that render a list of action dialog entries, with an optional item-selection
 * hook that does nothing by default.
 */
package com.dratavan.erban.avroom.contribute;

import com.dratavan.erban.base.BaseFragment;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;

import java.util.List;

public abstract class BaseActionFragment extends BaseFragment {

    public abstract void showActions(List<ActionDialogInfo> actions);

    public void onItemSelected(int position) {

    }
}
