package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dratavan.erban.R;

public class MainTabLayout extends LinearLayout implements View.OnClickListener {

    private MainTab homeTab;
    private MainTab attentionTab;
    private MainRedPointTab msgTab;
    private MainTab meTab;

    /**
     * -1 matches no tab, so the first selectTab call always applies its changes and notifies the
     * listener.
     */
    private int currentIndex = -1;
    private OnTabClickListener listener;

    public MainTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public MainTabLayout(Context context) {
        this(context, null);
    }

    public MainTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(HORIZONTAL);

        inflate(context, R.layout.main_tab_layout, this);

        homeTab = (MainTab) findViewById(R.id.main_home_tab);
        attentionTab = (MainTab) findViewById(R.id.main_attention_tab);
        msgTab = (MainRedPointTab) findViewById(R.id.main_msg_tab);
        meTab = (MainTab) findViewById(R.id.main_me_tab);

        homeTab.setOnClickListener(this);
        attentionTab.setOnClickListener(this);
        msgTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The index mapping is 0 home, 1 messages, 2 attention, 3 me. selectTab and
        // setTabVisibility use the same mapping, which does not follow the field order.
        switch (v.getId()) {
            case R.id.main_home_tab:
                selectTab(0);
                break;
            case R.id.main_msg_tab:
                selectTab(1);
                break;
            case R.id.main_attention_tab:
                selectTab(2);
                break;
            case R.id.main_me_tab:
                selectTab(3);
                break;
            default:
                break;
        }
    }

    public void setMsgNum(int number) {
        msgTab.setNumber(number);
    }

    public void selectTab(int i) {
        // Selecting the tab that is already current does nothing, and the listener is not called.
        if (currentIndex != i) {
            homeTab.updateState(i == 0);
            attentionTab.updateState(i == 2);
            msgTab.setTabSelected(i == 1);
            meTab.updateState(i == 3);
            if (listener != null) {
                listener.onTabSelected(i);
            }
            // currentIndex is updated after the listener runs, so during the callback it still
            // holds the previous tab.
            currentIndex = i;
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void onTabSelected(int index);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Indices outside 0 to 3 are ignored.
     */
    public void setTabVisibility(int tabIndex, int visibility) {
        switch (tabIndex) {
            case 0 :
                homeTab.setVisibility(visibility);
                break;
            case 1:
                msgTab.setVisibility(visibility);
                break;
            case 2:
                attentionTab.setVisibility(visibility);
                break;
            case 3:
                meTab.setVisibility(visibility);
                break;
        }

    }
}
