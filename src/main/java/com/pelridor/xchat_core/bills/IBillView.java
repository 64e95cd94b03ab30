/*
 * Callbacks that BillPresenter uses to report noble bill loading success or failure.
 */
package com.pelridor.xchat_core.bills;

import com.pelridor.erban.libcommon.base.BaseActivityView;
import com.pelridor.xchat_core.bills.bean.NobleBillListInfo;

public interface IBillView extends BaseActivityView {
    void onLoadNobleRecordSuccess(NobleBillListInfo billListInfo);

    void onLoadNobleRecordFail();
}
