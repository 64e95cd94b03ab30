/*
 * Loads a member's family bill records page by page and flattens them into one list of view items
 * for the currency view. That list holds a type-1 header per month with totals, a type-2 row per
 * transaction, and, when the first page is empty, a type-1 header plus a type-3 item. page holds
 * the next page to request and isLoading blocks overlapping loads. A refresh restarts at page 1
 * and clears both lists, while load-more reuses page. Because a month can be split across pages,
 * the first month of a new page is merged into the last month already held.
 */
package com.pelridor.xchat_core.family.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.erban.libcommon.util.CollectionUtils;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.family.bean.BillDateDivInfo;
import com.pelridor.xchat_core.family.bean.TransactionRecordInfo;
import com.pelridor.xchat_core.family.bean.VMBillItemInfo;
import com.pelridor.xchat_core.family.bean.response.moneyManagement.MonthlyRecord;
import com.pelridor.xchat_core.family.bean.response.moneyManagement.TradeMoneyRecord;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.family.view.IFamilyCurrencyView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FamilyMemberCurrencyPresenter extends BaseMvpPresenter<IFamilyCurrencyView> {

    /**
     * Months received so far, in arrival order; the last entry is the merge target for the next
     * page.
     */
    private List<MonthlyRecord> monthlyRecordList = new ArrayList<>();
    /**
     * The flat list handed to the view; the same instance is mutated in place on every load.
     */
    private List<VMBillItemInfo> billItemInfos = new ArrayList<>();
    /**
     * The next page to request; it is set before each request and incremented only after a
     * successful response.
     */
    private int page = 1;
    /**
     * true loading  false  completion of loading
     */
    private boolean isLoading = false;

    /**
     * Formats month timestamps for the headers with year and month; dayDateFormat formats each
     * transaction with month, day and time.
     */
    private SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708", Locale.getDefault());
    private SimpleDateFormat dayDateFormat = new SimpleDateFormat("MM\u6708dd\u65e5 HH:mm:ss", Locale.getDefault());

    public List<VMBillItemInfo> getBillItemInfos() {
        return billItemInfos;
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
    }

    public void onRefreshRecordList(@NonNull String selectTime, String uid) {
        // A refresh always asks for page 1, which makes onSuccess clear both lists.
        loadMemberRecordList(selectTime, uid, 1);
    }

    public void onLoadMoreRecordList(@NonNull String selectTime, String uid) {
        // Load-more requests the page left by the last success; for example, after pages 1 and 2
        // succeed, page is 3.
        loadMemberRecordList(selectTime, uid, page);
    }

    /**
     * Load FamilyBill Record 加载家族账单记录
     *
     * @param selectTime 查询的时间
     * @param page       分页页码,第一页从1开始
     */
    private void loadMemberRecordList(@NonNull final String selectTime, String uid, int page) {
        // A call made while a load is in flight only shows a busy message and is dropped;
        // isLoading is cleared in both onSuccess and onError.
        if (isLoading) {
            if (getMvpView() != null) {
                getMvpView().showErrorView("\u6b63\u5728\u52a0\u8f7d,\u8bf7\u7a0d\u540e...");
            }
        } else {
            // page is set before the request so that onSuccess can tell a refresh (page 1) from a
            // load-more.
            this.page = page;
            isLoading = true;
            // Requests 10 records per page for the given uid and selected time.
            FamilyModel.Instance()
                    .loadFamilyMemberBillRecordList(uid, String.valueOf(this.page), String.valueOf(10), selectTime)
                    .compose(bindUntilEvent(PresenterEvent.DESTROY))
                    .subscribe(new SingleObserver<ServiceResult<TradeMoneyRecord>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onSuccess(ServiceResult<TradeMoneyRecord> response) {
                            // Cleared first, so an unsuccessful response still allows the next
                            // load.
                            isLoading = false;
                            if (response.isSuccess()) {
                                // Clearing here rather than at request time keeps the old list on
                                // screen until a refresh succeeds.
                                if (FamilyMemberCurrencyPresenter.this.page == 1) {
                                    monthlyRecordList.clear();
                                    billItemInfos.clear();
                                }

                                if (response.getData().getRecordMonVos().size() > 0) {
                                    transferToViewModel(response.getData().getRecordMonVos());
                                }

                                // The placeholder appears only for an empty first page. selectTime
                                // must parse as a long millisecond value, or parseLong throws.
                                if (FamilyMemberCurrencyPresenter.this.page == 1 && billItemInfos.isEmpty()) {
                                    showNoData(Long.parseLong(selectTime));
                                }

                                // The view receives the whole accumulated list, the page just
                                // loaded and the number of months this response returned.
                                getMvpView().onLoadData(billItemInfos, FamilyMemberCurrencyPresenter.this.page, response.getData().getRecordMonVos().size());
                                // page advances only on success, so a failed load-more retries the
                                // same page.
                                FamilyMemberCurrencyPresenter.this.page++;
                            } else {
                                getMvpView().showErrorView(response.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            isLoading = false;
                            getMvpView().showErrorView(e.getMessage());
                        }
                    });
        }
    }

    /**
     * Convert TradeMoneyRecord To ViewModel
     */
    @NonNull
    private void transferToViewModel(List<MonthlyRecord> items) {
        // 本次返回列表的第一个月份可能与已有数据的最后一个月份相同，需要把相同月份数据合并
        if (!CollectionUtils.isEmpty(items)) {
            // The first batch is taken whole, with nothing to merge.
            if (monthlyRecordList.size() == 0) {
                monthlyRecordList.addAll(items);
            } else {
                // The last month already held, which is compared with the first month of the new
                // batch.
                MonthlyRecord monthlyData = monthlyRecordList.get(monthlyRecordList.size() - 1);

                // 合并相同月份的数据
                if (monthlyData.getMonth() == items.get(0).getMonth()) {
                    // The matching month is removed from items so the header loop below does not
                    // add a second header for it; its rows are appended under the existing header
                    // instead. For example, if held data ends with March and the new page holds
                    // March and April, the March rows are appended and only April gets a header.
                    MonthlyRecord curData = items.remove(0);
                    monthlyData.getList().addAll(curData.getList());
                    for (MonthlyRecord.RecordItem billRecordInfo : curData.getList()) {
                        VMBillItemInfo<TransactionRecordInfo> viewModel = new VMBillItemInfo<>(2);
                        TransactionRecordInfo info = new TransactionRecordInfo();
                        info.setAvatar(billRecordInfo.getAvatar());
                        info.setTitle(billRecordInfo.getTitle());
                        info.setData(billRecordInfo.getAmount());
                        info.setDate(dayDateFormat.format(new Date(billRecordInfo.getTime())));
                        info.setDesc("[" + billRecordInfo.getSource() + "]");
                        // Merged rows take the currency name of the month already held.
                        info.setMoneyName(monthlyData.getMoneyName());
                        viewModel.setData(info);
                        billItemInfos.add(viewModel);
                    }
                }
                // The remaining months, now without the merged one, join the record list.
                monthlyRecordList.addAll(items);
            }

            // Each month adds one type-1 header with income and cost, followed by one type-2 row
            // per record, so a month with 3 records adds 4 items.
            for (MonthlyRecord monthlyData : items) {
                // 添加数据到界面
                VMBillItemInfo<BillDateDivInfo> billDateDiv = new VMBillItemInfo<>(1);
                BillDateDivInfo info = new BillDateDivInfo();
                info.setMoneyName(monthlyData.getMoneyName());
                // getMonth is treated as a millisecond timestamp for formatting.
                info.setDate(monthDateFormat.format(new Date(monthlyData.getMonth())));
                info.setIncome(monthlyData.getIncome());
                info.setExpend(monthlyData.getCost());
                billDateDiv.setData(info);
                billItemInfos.add(billDateDiv);
                for (MonthlyRecord.RecordItem billRecordInfo : monthlyData.getList()) {
                    VMBillItemInfo<TransactionRecordInfo> viewModel = new VMBillItemInfo<>(2);
                    TransactionRecordInfo info2 = new TransactionRecordInfo();
                    info2.setAvatar(billRecordInfo.getAvatar());
                    info2.setTitle(billRecordInfo.getTitle());
                    info2.setData(billRecordInfo.getAmount());
                    info2.setDate(dayDateFormat.format(new Date(billRecordInfo.getTime())));
                    // The record source is shown wrapped in square brackets.
                    info2.setDesc("[" + billRecordInfo.getSource() + "]");
                    info2.setMoneyName(monthlyData.getMoneyName());
                    viewModel.setData(info2);
                    billItemInfos.add(viewModel);
                }
            }
        }
    }

    /**
     * Adds the empty-state pair: a type-1 header for the selected month with zero income and
     * expense, then a type-3 item.
     */
    public void showNoData(long selectTime) {
        VMBillItemInfo<BillDateDivInfo> billDateDiv = new VMBillItemInfo<>(1);
        BillDateDivInfo info = new BillDateDivInfo();
        // The currency name comes from the user's own family when the model holds one; otherwise
        // the header has none.
        if (FamilyModel.Instance().getMyFamily() != null) {
            info.setMoneyName(FamilyModel.Instance().getMyFamily().getMoneyName());
        }
        info.setDate(monthDateFormat.format(new Date(selectTime)));
        info.setIncome(0.0);
        info.setExpend(0.0);
        billDateDiv.setData(info);
        billItemInfos.add(billDateDiv);

        // This type-3 item carries no data.
        VMBillItemInfo<TransactionRecordInfo> viewModel = new VMBillItemInfo<>(3);
        billItemInfos.add(viewModel);
    }
}
