/*
 * Backs the family currency screen: it loads the family's money summary, pages the member bill
 * records into one flat list of view-model rows, and submits currency contributions. Bill pages
 * are fetched ten at a time for a given date. transferToViewModel turns them into month header
 * rows (type 1) followed by transaction rows (type 2), and a type 3 row is added when the first
 * page is empty. monthlyRecordList and billItemInfos build up across pages and are cleared only
 * when page 1 succeeds. A successful contribution posts FamilyCurrencyUpdateEvent, which the bus
 * subscription made in onCreatePresenter turns into a view refresh.
 */
package com.pelridor.xchat_core.family.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.erban.libcommon.rxbus.RxBusHelper;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.family.bean.BillDateDivInfo;
import com.pelridor.xchat_core.family.bean.TransactionRecordInfo;
import com.pelridor.xchat_core.family.bean.VMBillItemInfo;
import com.pelridor.xchat_core.family.bean.response.moneyManagement.FamilyMoneyManagementInfo;
import com.pelridor.xchat_core.family.bean.response.moneyManagement.MonthlyRecord;
import com.pelridor.xchat_core.family.bean.response.moneyManagement.TradeMoneyRecord;
import com.pelridor.xchat_core.family.event.FamilyCurrencyUpdateEvent;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.family.view.IFamilyCurrencyView;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FamilyCurrencyPresenter extends BaseMvpPresenter<IFamilyCurrencyView> {
    /**
     * Summary from the last successful loadData. It is null until then.
     */
    private FamilyMoneyManagementInfo familyMoneyManagementInfo;
    /**
     * Months loaded so far, in page order. Its last entry is the one the next page's first month
     * is compared against for merging.
     */
    private List<MonthlyRecord> monthlyRecordList = new ArrayList<>();
    /**
     * Flat row list given to the view. The field is never reassigned, so the same instance is
     * passed every time and grows in place as pages arrive.
     */
    private List<VMBillItemInfo> billItemInfos = new ArrayList<>();
    private CompositeDisposable compositeDisposable;
    /**
     * Page that onLoadMoreRecordList requests. After each successful page it points one past the
     * page just shown.
     */
    private int page = 1;
    /**
     * True while a record request is outstanding. A second call in that time shows an error
     * instead of starting another request.
     */
    private boolean isLoading = false;

    @Override
    public void onCreatePresenter(@Nullable Bundle saveState) {
        super.onCreatePresenter(saveState);
        // Must exist before addRxEvent runs, because the bus subscription is registered into it.
        // Disposing it in onDestroyPresenter ends that subscription.
        compositeDisposable = new CompositeDisposable();
        addRxEvent();
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    private void addRxEvent() {
        RxBusHelper.subscribe(FamilyCurrencyUpdateEvent.class, compositeDisposable, new Consumer<FamilyCurrencyUpdateEvent>() {
            @Override
            public void accept(FamilyCurrencyUpdateEvent e) throws Exception {
                // Fired for every FamilyCurrencyUpdateEvent, including the one
                // contributionCurrency posts on success, so the view reloads after a contribution.
                getMvpView().refreshData();
            }
        });
    }

    public FamilyMoneyManagementInfo getFamilyMoneyManagementInfo() {
        return familyMoneyManagementInfo;
    }

    public List<VMBillItemInfo> getBillItemInfos() {
        return billItemInfos;
    }

    /**
     * Returns a cold Single: nothing is requested until the caller subscribes, and the chain is
     * cut when the presenter reaches DESTROY. A non-positive uid fails at once without any
     * request.
     */
    public Single<FamilyMoneyManagementInfo> loadData() {
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Throwable("找不到uid"));
        } else {
            return FamilyModel.Instance().loadFamilyBill(String.valueOf(uid))
                    .compose(this.<ServiceResult<FamilyMoneyManagementInfo>>bindUntilEvent(PresenterEvent.DESTROY))
                    .flatMap(new Function<ServiceResult<FamilyMoneyManagementInfo>, SingleSource<FamilyMoneyManagementInfo>>() {
                        @Override
                        public SingleSource<FamilyMoneyManagementInfo> apply(ServiceResult<FamilyMoneyManagementInfo> familyMoneyManagementInfoServiceResult) throws Exception {
                            if (familyMoneyManagementInfoServiceResult.isSuccess()) {
                                familyMoneyManagementInfo = familyMoneyManagementInfoServiceResult.getData();
                                // Also writes the new total onto the cached family object so that
                                // it matches the summary.
                                FamilyModel.Instance().getMyFamily().setFamilyMoney(familyMoneyManagementInfo.getTotalAmount());
                                return Single.just(familyMoneyManagementInfo);
                            } else {
                                // A server-side failure becomes an error carrying the server's
                                // message, so subscribers handle both kinds of failure in onError.
                                return Single.error(new Throwable(familyMoneyManagementInfoServiceResult.getMessage()));
                            }
                        }
                    });
        }
    }

    public void onRefreshRecordList(@NonNull final String dateMillis) {
        loadMemberRecordList(dateMillis, 1);
    }

    public void onLoadMoreRecordList(@NonNull final String dateMillis) {
        // After a success, page already points at the next unseen page. After a failure it is
        // unchanged, so this call retries the page that failed.
        loadMemberRecordList(dateMillis, page);
    }


    private void loadMemberRecordList(@NonNull final String dateMillis, int page) {
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            if (getMvpView() != null) {
                getMvpView().showErrorView("找不到uid");
            }
        } else {
            if (isLoading) {
                if (getMvpView() != null) {
                    getMvpView().showErrorView("正在加载数据,请稍后...");
                }
            } else {
                // Stored before the request so onSuccess can tell a first page from a later one.
                this.page = page;
                isLoading = true;
                FamilyModel.Instance().loadFamilyMemberBillRecordList(String.valueOf(uid), String.valueOf(this.page), String.valueOf(10), dateMillis)
                        .compose(this.<ServiceResult<TradeMoneyRecord>>bindUntilEvent(PresenterEvent.DESTROY))
                        .subscribe(new SingleObserver<ServiceResult<TradeMoneyRecord>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(ServiceResult<TradeMoneyRecord> tradeMoneyRecordServiceResult) {


                                isLoading = false;
                                if (tradeMoneyRecordServiceResult.isSuccess()) {
                                    // Page 1 replaces everything: both accumulated lists are
                                    // cleared before the new rows are built.
                                    if (FamilyCurrencyPresenter.this.page == 1) {
                                        monthlyRecordList.clear();
                                        billItemInfos.clear();
                                    }
                                    // Counts the record items on this page only, including any
                                    // merged into the previous month, and goes to the view with
                                    // the whole row list. For example, months with 3 and 2 items
                                    // give 5.
                                    int transaction = 0;
                                    if (tradeMoneyRecordServiceResult.getData().getRecordMonVos().size() > 0) {
                                        transferToViewModel(tradeMoneyRecordServiceResult.getData().getRecordMonVos());
                                    }
                                    for (MonthlyRecord monthlyRecord : tradeMoneyRecordServiceResult.getData().getRecordMonVos()) {
                                        transaction += monthlyRecord.getList().size();
                                    }
                                    if (FamilyCurrencyPresenter.this.page == 1) {
                                        // An empty first page gets a single type 3 row, so the
                                        // view still has a row to show.
                                        if (billItemInfos.isEmpty()) {
                                            showNoData(Long.parseLong(dateMillis));
                                        }
                                    }
                                    if (getMvpView() != null) {
                                        getMvpView().onLoadData(billItemInfos, FamilyCurrencyPresenter.this.page, transaction);
                                    }
                                    // Advances only on success. Both failure branches leave page
                                    // as it was, so the next load-more retries it.
                                    FamilyCurrencyPresenter.this.page++;
                                } else {
                                    if (getMvpView() != null) {
                                        getMvpView().showErrorView(tradeMoneyRecordServiceResult.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                isLoading = false;
                                if (getMvpView() != null) {
                                    getMvpView().showErrorView(e.getMessage());
                                }
                            }
                        });
            }
        }
    }

    private SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    private SimpleDateFormat dayDateFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault());

    /**
     * Appends the rows for one page to billItemInfos. If the page's first month equals the last
     * loaded month, its items join that month and become transaction rows with no new header.
     * Every other month gets a header row followed by its item rows. Example: page 1 with March (3
     * items) and February (2 items) yields 7 rows. Page 2 with February (1 item) and January (2
     * items) then adds 1 February row, a January header and 2 rows, for 11 rows in all.
     */
    @NonNull
    private void transferToViewModel(List<MonthlyRecord> monthlyRecordList) {
        if (!CollectionUtils.isEmpty(monthlyRecordList)) {
            // Works on a copy so removing the merged month leaves the server's list unchanged.
            List<MonthlyRecord> tempList = new ArrayList<>(monthlyRecordList);

            // First page since the lists were cleared, so there is nothing to merge with.
            if (this.monthlyRecordList.size() == 0) {
                this.monthlyRecordList.addAll(tempList);
            } else {
                MonthlyRecord lastMonthlyRecord = this.monthlyRecordList.get(this.monthlyRecordList.size() - 1);
                // The first page item continues the last loaded month: merge it into that month
                if (lastMonthlyRecord.getMonth() == tempList.get(0).getMonth()) {
                    // Removed from the copy so the header loop below does not emit this month
                    // again.
                    MonthlyRecord tempTopMonth = tempList.remove(0);
                    lastMonthlyRecord.getList().addAll(tempTopMonth.getList());
                    for (MonthlyRecord.RecordItem item : tempTopMonth.getList()) {
                        VMBillItemInfo viewModelInfo = new VMBillItemInfo(2);
                        TransactionRecordInfo transaction = new TransactionRecordInfo();
                        transaction.setAvatar(item.getAvatar());
                        transaction.setTitle(item.getTitle());
                        transaction.setData(item.getAmount());
                        transaction.setDate(dayDateFormat.format(new Date(item.getTime())));
                        transaction.setDesc("[" + item.getSource() + "]");
                        // The money name comes from the already-loaded month that these items
                        // join.
                        transaction.setMoneyName(lastMonthlyRecord.getMoneyName());
                        transaction.setType(item.getType());
                        transaction.setUid(item.getUid());
                        viewModelInfo.setData(transaction);
                        billItemInfos.add(viewModelInfo);
                    }
                }
                this.monthlyRecordList.addAll(tempList);
            }
            for (MonthlyRecord tempItem : tempList) {
                VMBillItemInfo viewModelInfo = new VMBillItemInfo(1);
                BillDateDivInfo dateInfo = new BillDateDivInfo();
                dateInfo.setMoneyName(tempItem.getMoneyName());
                // getMonth is formatted as a Date from epoch milliseconds and shown as year and
                // month.
                dateInfo.setDate(monthDateFormat.format(new Date(tempItem.getMonth())));
                dateInfo.setIncome(tempItem.getIncome());
                dateInfo.setExpend(tempItem.getCost());
                viewModelInfo.setData(dateInfo);
                billItemInfos.add(viewModelInfo);
                for (MonthlyRecord.RecordItem item : tempItem.getList()) {
                    VMBillItemInfo dayModelInfo = new VMBillItemInfo(2);
                    TransactionRecordInfo transaction = new TransactionRecordInfo();
                    transaction.setAvatar(item.getAvatar());
                    transaction.setTitle(item.getTitle());
                    transaction.setData(item.getAmount());
                    // Item time, in epoch milliseconds, shown as month, day and time of day.
                    transaction.setDate(dayDateFormat.format(new Date(item.getTime())));
                    transaction.setDesc("[" + item.getSource() + "]");
                    transaction.setMoneyName(tempItem.getMoneyName());
                    transaction.setType(item.getType());
                    transaction.setUid(item.getUid());
                    dayModelInfo.setData(transaction);
                    billItemInfos.add(dayModelInfo);
                }

            }
        }
    }

    /**
     * Adds one type 3 row to the end of billItemInfos. loadMemberRecordList calls it only when
     * page 1 produced no rows.
     */
    public void showNoData(long timeMillis) {
        VMBillItemInfo billItemInfo = new VMBillItemInfo(1);

        billItemInfo = new VMBillItemInfo(3);
        billItemInfos.add(billItemInfo);

    }

    /**
     * A cold Single like loadData, and a non-positive uid fails at once. On success it posts
     * FamilyCurrencyUpdateEvent before emitting the confirmation text, so the refresh is triggered
     * even if the caller ignores the result.
     */
    public Single<String> contributionCurrency(double amount) {
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Throwable("找不到uid"));
        } else {
            return FamilyModel.Instance().contributeCurrency(String.valueOf(uid), amount)
                    .compose(this.<ServiceResult<String>>bindUntilEvent(PresenterEvent.DESTROY))
                    .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                        @Override
                        public SingleSource<String> apply(ServiceResult<String> stringServiceResult) throws Exception {
                            if (stringServiceResult.isSuccess()) {
                                RxBusHelper.post(new FamilyCurrencyUpdateEvent());
                                return Single.just("贡献成功!");
                            } else {
                                return Single.error(new Throwable(stringServiceResult.getMessage()));
                            }
                        }
                    });
        }
    }
}
