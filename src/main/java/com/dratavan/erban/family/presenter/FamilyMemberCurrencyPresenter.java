/*
 * Loads one family member's money records page by page, 20 per request, and flattens them into
 * billItems, the rows the view shows: type 1 rows are month headers, type 2 rows are single
 * records, and a type 3 row follows a header when the first page is empty. Records arrive grouped
 * by month. monthlyRecords keeps the groups already loaded, so a month split across two pages is
 * merged and does not get a second header. page is advanced after each success, so loadNextPage
 * asks for the page after the last one shown, while loadFirstPage restarts at 1 and clears both
 * lists.
 */
package com.dratavan.erban.family.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.family.contract.FamilyBillView;
import com.dratavan.xchat_android_core.family.bean.BillDateDivInfo;
import com.dratavan.xchat_android_core.family.bean.TransactionRecordInfo;
import com.dratavan.xchat_android_core.family.bean.VMBillItemInfo;
import com.dratavan.xchat_android_core.family.bean.response.moneyManagement.MonthlyRecord;
import com.dratavan.xchat_android_core.family.bean.response.moneyManagement.TradeMoneyRecord;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FamilyMemberCurrencyPresenter extends BaseMvpPresenter<FamilyBillView> {

    /**
     * Month groups loaded so far, in arrival order; the last one is compared with the first month
     * of each new page.
     */
    private List<MonthlyRecord> monthlyRecords = new ArrayList<>();
    /**
     * Rows for the view; this same list instance is passed to showBills on every load and returned
     * by getBillItems.
     */
    private List<VMBillItemInfo> billItems = new ArrayList<>();
    /**
     * Next page to request: set to the requested page when a load starts and incremented after it
     * succeeds.
     */
    private int page = 1;
    private boolean loading = false;
    /**
     * Header pattern: four-digit year and two-digit month.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    /**
     * Record pattern: month, day and time to the second, without the year.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault());

    public List<VMBillItemInfo> getBillItems() {
        return billItems;
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
    }

    public void loadFirstPage(@NonNull String memberId, String familyId) {
        loadBillRecords(memberId, familyId, 1);
    }


    public void loadNextPage(@NonNull String memberId, String familyId) {
        // Uses page as it stands: after page 1 succeeds it is 2, so this requests page 2.
        loadBillRecords(memberId, familyId, this.page);
    }

    private void loadBillRecords(@NonNull final String memberId, String familyId, int page) {
        // While a request runs, the new one is dropped with a single showError, whatever page it
        // asked for.
        if (loading) {
            if (getMvpView() != null)
                getMvpView().showError("正在加载,请稍后...");
            return;
        } else this.page = page;
        loading = true;

        FamilyModel.Instance().loadFamilyMemberBillRecordList(familyId, String.valueOf(this.page), String.valueOf(20), memberId)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<TradeMoneyRecord>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(TradeMoneyRecord tradeMoneyRecord) {
                        loading = false;
                        // A first-page load starts both lists over, so a reload does not duplicate
                        // earlier rows.
                        if (FamilyMemberCurrencyPresenter.this.page == 1) {
                            monthlyRecords.clear();
                            billItems.clear();
                        }
                        List<MonthlyRecord> list = tradeMoneyRecord.getRecordMonVos();
                        if (tradeMoneyRecord.getRecordMonVos().size() > 0) appendRecords(list);
                        // an empty first page still gets a header for the requested month
                        if (FamilyMemberCurrencyPresenter.this.page == 1 && billItems.isEmpty())
                            addMonthHeader(Long.parseLong(memberId));
                        // list.size() is read after appendRecords, which may have removed a merged
                        // first month from this same list; three groups received with the first
                        // merged are reported as 2.
                        getMvpView().showBills(billItems, FamilyMemberCurrencyPresenter.this.page, list.size());
                        // Advanced only on success, so after a failure loadNextPage requests the
                        // same page again.
                        FamilyMemberCurrencyPresenter.this.page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // page keeps the requested value, so the next loadNextPage retries it.
                        loading = false;
                        if (getMvpView() != null)
                            getMvpView().showError(e.getMessage());

                    }
                });
    }

    @NonNull
    private void appendRecords(List<MonthlyRecord> srcList) {
        // Null or empty input adds no rows.
        if (CollectionUtils.isEmpty(srcList)) return;
        // With nothing loaded yet, every group is kept and gets its own header in the loop below.
        if (monthlyRecords.size() == 0){
            monthlyRecords.addAll(srcList);
        }else{
            MonthlyRecord lastInRecords = monthlyRecords.get(monthlyRecords.size()-1);
            // the first month of the new page continues the last loaded month
            if (lastInRecords.getMonth() == srcList.get(0).getMonth()){
                // Removing it from srcList keeps the header loop below from giving it a second
                // header; its records are added as plain rows under the existing header.
                MonthlyRecord newRecord = srcList.remove(0);
                lastInRecords.getList().addAll(newRecord.getList());

                for (MonthlyRecord.RecordItem item : newRecord.getList()) {
                    VMBillItemInfo vmBillItemInfo = new VMBillItemInfo(2);
                    TransactionRecordInfo info = new TransactionRecordInfo();
                    info.setAvatar(item.getAvatar());
                    info.setTitle(item.getTitle());
                    info.setData(item.getAmount());
                    info.setDate(dateTimeFormat.format(new Date(item.getTime())));
                    info.setDesc("[" + item.getSource() + "]");
                    // Merged rows take the money name of the existing group.
                    info.setMoneyName(lastInRecords.getMoneyName());
                    vmBillItemInfo.setData(info);
                    billItems.add(vmBillItemInfo);
                }
            }
            // Any remaining groups are new months and are kept after the existing ones.
            monthlyRecords.addAll(srcList);
        }
        // Each remaining group yields a header row with its month, income and expense totals, then
        // one row per record in the group's order.
        for (MonthlyRecord monthlyRecord : srcList) {
            VMBillItemInfo billItemInfo = new VMBillItemInfo(1);
            BillDateDivInfo divInfo = new BillDateDivInfo();
            divInfo.setMoneyName(monthlyRecord.getMoneyName());
            divInfo.setDate(monthFormat.format(new Date(monthlyRecord.getMonth())));
            divInfo.setIncome(monthlyRecord.getIncome());
            divInfo.setExpend(monthlyRecord.getCost());
            billItemInfo.setData(divInfo);
            billItems.add(billItemInfo);
            for (MonthlyRecord.RecordItem item : monthlyRecord.getList()) {
                VMBillItemInfo vmBillItemInfo = new VMBillItemInfo(2);
                TransactionRecordInfo info = new TransactionRecordInfo();
                info.setAvatar(item.getAvatar());
                info.setTitle(item.getTitle());
                info.setData(item.getAmount());
                info.setDate(dateTimeFormat.format(new Date(item.getTime())));
                info.setDesc("[" + item.getSource() + "]");
                info.setMoneyName(monthlyRecord.getMoneyName());
                vmBillItemInfo.setData(info);
                billItems.add(vmBillItemInfo);
            }
        }
    }

    /**
     * Adds a header with zero income and expense for the month of time, then a type 3 row; the
     * money name is set only when FamilyModel has a cached family.
     */
    public void addMonthHeader(long time) {
        VMBillItemInfo vmBillItemInfo = new VMBillItemInfo(1);
        BillDateDivInfo divInfo = new BillDateDivInfo();
        if (FamilyModel.Instance().getMyFamily() != null) {
            divInfo.setMoneyName(FamilyModel.Instance().getMyFamily().getMoneyName());
        }
        divInfo.setDate(monthFormat.format(new Date(time)));
        divInfo.setIncome(0.0);
        divInfo.setExpend(0.0);
        vmBillItemInfo.setData(divInfo);
        billItems.add(vmBillItemInfo);
        VMBillItemInfo emptyItem = new VMBillItemInfo(3);
        billItems.add(emptyItem);
    }

}
