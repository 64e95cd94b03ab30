/*
 * Hosts a two-page bill viewer with a tab indicator, a per-tab date, a date picker, a today button
 * and a go-to-top button. init finds the views first, then builds the pager, the indicator and the
 * picker, then binds clicks, since each step uses views found by the step before it. The activity
 * keeps a date for each tab in timeByTab and tracks the visible tab in currentTab. Date changes
 * and scroll requests reach the pages only through EventBus events tagged with currentTab; this
 * activity never calls the pages directly.
 */
package com.dratavan.erban.bills.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.SparseLongArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bills.adapter.BillPagerAdapter;
import com.dratavan.erban.bills.adapter.BillTabAdapter;
import com.dratavan.erban.bills.adapter.BillTabAdapter.TabClickListener;
import com.dratavan.erban.bills.event.DateChangeEvent;
import com.dratavan.erban.bills.event.ScrollTopEvent;
import com.dratavan.erban.databinding.TopIndicatorPagerBinding;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.activity_withdraw_bills)
public class WithdrawBillsActivity extends BaseBindingActivity<TopIndicatorPagerBinding> implements
        View.OnClickListener,
        OnDateSetListener,
        TabClickListener {

    /**
     * Set from the binding in initTitleBar and given a back arrow and a charge action.
     */
    private TitleBar titleBar;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TextView dateText;
    private ImageView todaySelectView;
    private ImageView dateSelectorView;
    private ImageView gotoTopView;

    /**
     * Kept as a builder; each date-selector click builds and shows a new dialog whose callback is
     * this activity.
     */
    private TimePickerDialog.Builder datePickerDialog;

    // currently selected tab
    private int currentTab;
    /**
     * The most recent date chosen on either tab; it starts at launch time and seeds both tabs.
     */
    private long selectedTime = System.currentTimeMillis();
    // 根据tab index存储对应日期
    private SparseLongArray timeByTab = new SparseLongArray(2);

    @Override
    protected void init() {
        // The order matters: setupContent and bindClickListeners use the views that initViews
        // looks up.
        initViews();
        setupContent();
        bindClickListeners();
    }

    private void initViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator2);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        // dateText shows the date of the currently visible tab.
        dateText = (TextView) findViewById(R.id.tv_date);
        todaySelectView = (ImageView) findViewById(R.id.iv_today_select);
        dateSelectorView = (ImageView) findViewById(R.id.tv_selector_date);
        gotoTopView = (ImageView) findViewById(R.id.iv_goto_top);
    }

    @Override
    public void initTitleBar(String title) {
        // The title bar is read from the binding, and the setup inside the null check is skipped
        // if it is null.
        titleBar = mBinding.titleBar;
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setImmersive(false);
            titleBar.setTitleColor(getResources().getColor(R.color.back_font));
            titleBar.setLeftImageResource(R.drawable.icon_user_back_black);
            titleBar.setLeftClickListener(view -> finish());
        }
        titleBar.setActionTextColor(getResources().getColor(R.color.text_tertiary));
        titleBar.addAction(new TitleBar.TextAction("充值") {
            @Override
            public void performAction(View view) {
                // The charge action starts the charge screen.
                startActivity(new Intent(WithdrawBillsActivity.this, ChargeActivity.class));
            }
        });
    }

    private void setupContent() {
        // The pager adapter is set before setupIndicator so that ViewPagerHelper binds the
        // indicator to a populated pager.
        initTitleBar(getString(R.string.bill_withdraw));
        viewPager.setAdapter(new BillPagerAdapter(getSupportFragmentManager()));
        setupIndicator();
        // Both tabs must be seeded, because SparseLongArray.get returns 0 for a missing key and
        // updateDateText would then format the epoch.
        timeByTab.put(0, selectedTime);
        timeByTab.put(1, selectedTime);
        updateDateText();
        //init time selector
        datePickerDialog = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setTitleStringId("日期选择")
                .setThemeColor(getResources().getColor(R.color.line_background))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.black))
                .setCallBack(this);
    }

    private void bindClickListeners() {
        dateSelectorView.setOnClickListener(this);
        todaySelectView.setOnClickListener(this);
        gotoTopView.setOnClickListener(this);
    }

    private void setupIndicator() {
        // The tab titles come from a string array resource, and the tab adapter sends tab clicks
        // back to onTabClick.
        final String[] titles = getResources().getStringArray(R.array.bill_withdraw_titles);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        List<TabInfo> list = new ArrayList<>(2);
        for (int i = 0; i < titles.length; i++) {
            list.add(new TabInfo(i, titles[i]));
        }
        BillTabAdapter adapter = new BillTabAdapter(this, Arrays.asList(titles));
        adapter.setOnTabClickListener(this);
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        // Binding the indicator to the pager keeps its highlight in step with swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to another page only changes which stored date is shown; no
                // DateChangeEvent is posted, so each page keeps its own date.
                currentTab = position;
                updateDateText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // go top
            case R.id.iv_goto_top:
                // Posts a scroll request tagged with the visible tab's index.
                EventBus.getDefault().post(new ScrollTopEvent(currentTab));
                break;
            case R.id.iv_today_select:
                // Today resets only the visible tab: its stored date becomes now, the label
                // updates, and a DateChangeEvent with that time and tab index is posted.
                selectedTime = System.currentTimeMillis();
                timeByTab.put(currentTab, selectedTime);
                updateDateText();
                EventBus.getDefault().post(new DateChangeEvent(selectedTime, currentTab));
                break;
            case R.id.tv_selector_date:
                // A fresh dialog is built from the stored builder each time it is opened.
                datePickerDialog.build().show(getSupportFragmentManager(), "year_month_day");
                break;
            default:
                break;
        }
    }

    private void updateDateText() {
        // Formats the visible tab's stored milliseconds as year-month-day.
        dateText.setText(TimeUtils.formatTime(timeByTab.get(currentTab), "yyyy-MM-dd"));
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
        // A picked date updates only the current tab: if tab 1 is visible, tab 0 keeps its earlier
        // date while tab 1 gets the new one and its event.
        selectedTime = millSeconds;
        timeByTab.put(currentTab, selectedTime);
        updateDateText();
        EventBus.getDefault().post(new DateChangeEvent(millSeconds, currentTab));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (datePickerDialog != null) {
            // Clearing the callback means the builder no longer holds this activity after destroy;
            // the cast gives the null argument the listener type.
            datePickerDialog.setCallBack((OnDateSetListener) null);
            datePickerDialog = null;
        }
    }

    @Override
    public void onTabClick(int position) {
        // Switching pages fires onPageSelected, which then updates currentTab and the date label.
        viewPager.setCurrentItem(position);
    }
}
