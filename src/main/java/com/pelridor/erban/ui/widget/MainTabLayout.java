/*
 * Bottom bar that holds five tabs and reports which one is chosen. Each tab has a fixed index: 0
 * message, 1 ranking, 2 home, 3 attention, 4 me. Clicks go through onClick to selectTab, which
 * marks the matching tab selected and the others unselected, notifies the listener and records
 * currentIndex. setTabVisibility uses the same numbering, and setMsgNum feeds the message tab's
 * badge.
 */
package com.pelridor.erban.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelridor.erban.R;

public class MainTabLayout extends LinearLayout implements View.OnClickListener {

    private MainTab homeTab, rankingTab, meTab, attentionTab;
    private MainRedPointTab msgTab;
    private OnTabSelectListener listener;
    /**
     * -1 matches no tab, so the first selectTab call always takes effect.
     */
    private int currentIndex = -1;

    public MainTabLayout(Context context) {
        this(context, null);
    }

    public MainTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabLayout(Context context, @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.main_tab_layout, this);
        homeTab = findViewById(R.id.main_home_tab);
        attentionTab = findViewById(R.id.main_attention_tab);
        msgTab = findViewById(R.id.main_msg_tab);
        meTab = findViewById(R.id.main_me_tab);

        rankingTab = findViewById(R.id.main_ranking_tab);

        homeTab.setOnClickListener(this);
        attentionTab.setOnClickListener(this);
        msgTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
        rankingTab.setOnClickListener(this);
    }

    /**
     * Maps each tab's view id to its index; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_msg_tab:
                selectTab(0);
                break;
            case R.id.main_ranking_tab:
                selectTab(1);
                break;
            case R.id.main_home_tab:
                selectTab(2);
                break;
            case R.id.main_attention_tab:
                selectTab(3);
                break;
            case R.id.main_me_tab:
                selectTab(4);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the count to the message tab's badge, where counts above 99 appear as "99+".
     */
    public void setMsgNum(int num) {
        msgTab.setNumber(num);
    }

    public void selectTab(int tabIndex) {

        // Selecting the current index again does nothing, so a repeated click does not reach the
        // listener a second time.
        if (currentIndex == tabIndex) {
            return;
        }

        // An index outside 0 to 4 deselects every tab and is still passed to the listener.
        homeTab.updateSelection(tabIndex == 2);
        attentionTab.updateSelection(tabIndex == 3);
        msgTab.setTabSelected(tabIndex == 0);
        meTab.updateSelection(tabIndex == 4);

        rankingTab.updateSelection(tabIndex == 1);

        if (listener != null) {
            listener.onTabSelected(tabIndex);
        }

        currentIndex = tabIndex;
    }

    public void setOnTabClickListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    @Nullable
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Takes the same indexes as selectTab plus a View visibility constant, and ignores any other
     * index; hiding a tab leaves the selection unchanged.
     */
    public void setTabVisibility(int index, int visibility) {
        switch (index) {
            case 0:
                msgTab.setVisibility(visibility);
                break;
            case 1:
                rankingTab.setVisibility(visibility);
                break;
            case 2:
                homeTab.setVisibility(visibility);
                break;
            case 3:
                attentionTab.setVisibility(visibility);
                break;
            case 4:
                meTab.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    /**
     * Called from selectTab with the new index each time the selection changes.
     */
    public interface OnTabSelectListener {
        void onTabSelected(int index);
    }
}
