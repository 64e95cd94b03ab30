/*
 * Loads noble bill records for the currently signed-in uid and reports the outcome to the attached
 * IBillView.
 */
package com.pelridor.xchat_core.bills;

import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bills.bean.NobleBillListInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.functions.Consumer;

public class BillPresenter extends BaseMvpPresenter<IBillView> {
    private final BillModel mBillModel = new BillModel();

    /**
     * The subscription is bound until the presenter's DESTROY event, so callbacks are tied to the
     * presenter's lifetime.
     */
    public void loadNobleBillList(long date, int pageNo) {
        mBillModel.loadNobleBillRecords(CoreManager.getCore(IAuthCore.class).getCurrentUid(), date, pageNo)
                .a(bindUntilEvent(PresenterEvent.DESTROY))
                .a(new Consumer<NobleBillListInfo>() {
                    @Override
                    public void accept(NobleBillListInfo billListInfo) throws Exception {
                        getMvpView().onLoadNobleRecordSuccess(billListInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The failure path logs the stack trace but passes no error details to the
                        // view, so the view cannot tell one cause of failure from another.
                        throwable.printStackTrace();
                        getMvpView().onLoadNobleRecordFail();
                    }
                });
    }
}
