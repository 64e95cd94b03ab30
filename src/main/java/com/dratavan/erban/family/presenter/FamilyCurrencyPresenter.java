/*
 * Backs the family currency bill screen. It loads a balance summary and pages the current user's
 * bill records 20 at a time. The records become a flat list of month header rows (VMBillItemInfo
 * type 1) and record rows (type 2), plus one empty row (type 3) when the first page is empty.
 * Records arrive grouped by month, and a month split across two pages is merged so it keeps a
 * single header. page holds the next page to load, and loading blocks overlapping requests. A
 * FamilyCurrencyUpdateEvent subscription, alive until the presenter is destroyed, asks the view to
 * refresh on each event.
 */
package com.dratavan.erban.family.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.family.contract.FamilyBillView;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.family.bean.BillDateDivInfo;
import com.dratavan.xchat_android_core.family.bean.TransactionRecordInfo;
import com.dratavan.xchat_android_core.family.bean.VMBillItemInfo;
import com.dratavan.xchat_android_core.family.bean.response.moneyManagement.FamilyMoneyManagementInfo;
import com.dratavan.xchat_android_core.family.bean.response.moneyManagement.MonthlyRecord;
import com.dratavan.xchat_android_core.family.bean.response.moneyManagement.TradeMoneyRecord;
import com.dratavan.xchat_android_core.family.event.FamilyCurrencyUpdateEvent;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.rxbus.RxBus2;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FamilyCurrencyPresenter extends BaseMvpPresenter<FamilyBillView> {

    /**
     * Last summary from loadSummary; null until one succeeds.
     */
    private FamilyMoneyManagementInfo summary;
    /**
     * Holds the event-bus subscription; created in onCreatePresenter before subscribing, then
     * disposed and cleared in onDestroyPresenter.
     */
    private CompositeDisposable disposables;

    /**
     * Month groups received so far, kept only to merge a month split across pages; billItems is
     * the row list handed to the view.
     */
    private List<MonthlyRecord> records = new ArrayList<>();
    private List<VMBillItemInfo> billItems = new ArrayList<>();

    /**
     * Next page to request; bumped after each successful load.
     */
    private int page = 1;

    private boolean loading = false;
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault());

    public FamilyMoneyManagementInfo getSummary() {
        return summary;
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
        // Must exist before subscribeCurrencyUpdates, which adds its subscription to it.
        disposables = new CompositeDisposable();
        subscribeCurrencyUpdates();
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * 订阅Currency信息的更新
     */
    private void subscribeCurrencyUpdates() {
        // The subscription goes into disposables, so disposing them in onDestroyPresenter ends it.
        RxBus2.subscribe(FamilyCurrencyUpdateEvent.class, disposables, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onCurrencyUpdated((FamilyCurrencyUpdateEvent) o);
            }

            public void onCurrencyUpdated(FamilyCurrencyUpdateEvent event) throws Exception {
                // 直接刷新数据显示
                FamilyCurrencyPresenter.this.getMvpView().onRefresh();
            }
        });
    }

    public Single<FamilyMoneyManagementInfo> loadSummary() {
        // flatMap stores the result in summary before re-emitting it, so getSummary sees it once
        // the returned Single succeeds; nothing loads until the caller subscribes.
        return FamilyModel.Instance()
                .loadFamilyBillSummary()
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return applySummary((FamilyMoneyManagementInfo) o);
                    }

                    public SingleSource<FamilyMoneyManagementInfo> applySummary(FamilyMoneyManagementInfo data) throws Exception {
                        summary = data;
                        return Single.just(summary);
                    }
                });
    }

    public void loadFirstPage(@NonNull String type) {
        loadBills(type, 1);
    }

    public void loadNextPage(@NonNull String type) {
        // Passes page unchanged because page already points at the next page; example: the first
        // load succeeds, page becomes 2, and this requests page 2. After a failed load page is not
        // bumped, so calling this again retries that page.
        loadBills(type, page);
    }

    private void loadBills(@NonNull String type, int targetPage) {
        long uid = AuthModel.get().getCurrentUid();
        // Without a positive uid the request is not sent and the view gets an error instead.
        if (uid <= 0) {
            if (getMvpView() != null) {
                getMvpView().showError("找不到uid");
            }
            return;
        }
        if (loading) {
            if (getMvpView() != null) {
                getMvpView().showError("正在加载数据,请稍后...");
            }
            return;
        }
        // Set before the request because handleRecords reads page to decide whether to clear the
        // lists.
        page = targetPage;
        loading = true;
        FamilyModel.Instance().loadFamilyMemberBillRecordList(String.valueOf(uid), String.valueOf(page), String.valueOf(20), type)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<TradeMoneyRecord>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(TradeMoneyRecord data) {
                        handleRecords(data);
                    }

                    public void handleRecords(TradeMoneyRecord data) {
                        loading = false;
                        // Page 1 replaces everything: both caches are emptied before the new rows
                        // are built.
                        if (page == 1) {
                            records.clear();
                            billItems.clear();
                        }
                        if (data.getRecordMonVos().size() > 0) {
                            List<MonthlyRecord> list = data.getRecordMonVos();
                            appendRecords(list);
                        }
                        // count covers this response only, summed over its months; example: months
                        // holding 3 and 2 records give 5, passed as showBills' totalCount.
                        int count = 0;
                        for (MonthlyRecord monthlyRecord : data.getRecordMonVos()) {
                            count += monthlyRecord.getList().size();
                        }
                        if (page == 1 && billItems.isEmpty()) {
                            // type must parse as a long here, or Long.parseLong throws
                            // NumberFormatException; this runs only when page 1 produced no rows.
                            addEmptyItem(Long.parseLong(type));
                        }
                        // The view gets the whole accumulated row list, not just this page's rows.
                        getMvpView().showBills(billItems, page, count);
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // page stays at the failed value, so loadNextPage retries it.
                        loading = false;
                        if (getMvpView() != null) {
                            getMvpView().showError(e.getMessage());
                        }
                    }
                });
    }

    @NonNull
    private void appendRecords(List<MonthlyRecord> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        //新入list
        List<MonthlyRecord> newList = new ArrayList<>(list);
        if (records.size() == 0) {//为空,将传入的新List全部加入
            records.addAll(newList);
        } else {
            //取出缓存中的最后记录,如果新List的第一个日期和记录中的最后日期相同,则添加至一起
            MonthlyRecord lastRecord = records.get(records.size() - 1);
            // Example: cached groups end with month A, and the new page holds A then B. A's
            // records are appended to the cached A group and get rows under its existing header.
            // Only B gets a new header below.
            if (lastRecord.getMonth() == newList.get(0).getMonth()) {
                MonthlyRecord newRecord = newList.remove(0);
                lastRecord.getList().addAll(newRecord.getList());
                for (MonthlyRecord.RecordItem item : newRecord.getList()) {
                    VMBillItemInfo recordItem = new VMBillItemInfo(2);
                    TransactionRecordInfo info = new TransactionRecordInfo();
                    info.setAvatar(item.getAvatar());
                    info.setTitle(item.getTitle());
                    info.setData(item.getAmount());
                    info.setDate(timeFormat.format(new Date(item.getTime())));
                    info.setDesc("[" + item.getSource() + "]");
                    // Merged rows take the currency name of the cached month group.
                    info.setMoneyName(lastRecord.getMoneyName());
                    info.setType(item.getType());
                    info.setUid(item.getUid());
                    recordItem.setData(info);
                    billItems.add(recordItem);
                }
            }
            records.addAll(newList);//新的List
        }
        // newList has lost any merged month, so headers are added only for months not already
        // shown.
        for (MonthlyRecord record : newList) {
            VMBillItemInfo billDateTitleItem = new VMBillItemInfo(1);
            BillDateDivInfo divInfo = new BillDateDivInfo();
            divInfo.setMoneyName(record.getMoneyName());
            // The header shows the month, its income and its cost; Date reads the month value as
            // milliseconds since the epoch.
            divInfo.setDate(monthFormat.format(new Date(record.getMonth())));
            divInfo.setIncome(record.getIncome());
            divInfo.setExpend(record.getCost());
            billDateTitleItem.setData(divInfo);
            billItems.add(billDateTitleItem);

            for (MonthlyRecord.RecordItem item : record.getList()) {
                VMBillItemInfo recordItem = new VMBillItemInfo(2);
                TransactionRecordInfo info = new TransactionRecordInfo();
                info.setAvatar(item.getAvatar());
                info.setTitle(item.getTitle());
                info.setData(item.getAmount());
                info.setDate(timeFormat.format(new Date(item.getTime())));
                info.setDesc("[" + item.getSource() + "]");
                info.setMoneyName(record.getMoneyName());
                info.setType(item.getType());
                info.setUid(item.getUid());
                recordItem.setData(info);
                billItems.add(recordItem);
            }
        }
    }


    public void addEmptyItem(long uid) {

        // handleRecords adds this type 3 placeholder row only when page 1 produced no rows.
        VMBillItemInfo emptyItem = new VMBillItemInfo(3);
        billItems.add(emptyItem);
    }


    public Single<String> contributeCurrency(double data) {
        // The model's Single is bound to the presenter's DESTROY event; the caller subscribes and
        // handles the result.
        return FamilyModel.Instance().contributeCurrency(data)
                .compose(bindUntilEvent(PresenterEvent.DESTROY));
    }
}
