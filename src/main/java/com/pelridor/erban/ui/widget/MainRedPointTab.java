/*
 * Pairs a MainTab with a number badge. setTabSelected forwards the selection to the tab, and
 * setNumber shows a capped unread count. MainTabLayout uses this view as its message tab.
 */
package com.pelridor.erban.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelridor.erban.R;

public class MainRedPointTab extends RelativeLayout {
    private MainTab mainTab;
    private TextView numberView;
    public MainRedPointTab(@NonNull Context context) {
        this(context, null);
    }

    public MainRedPointTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainRedPointTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.maint_tab_red_poin_layout, this);
        setGravity(Gravity.CENTER);
        mainTab = findViewById(R.id.main_tab_msg);
        numberView = findViewById(R.id.msg_number);
    }

    public void setTabSelected(boolean selected) {
        mainTab.updateSelection(selected);
    }

    @SuppressLint("SetTextI18n")
    public void setNumber(int number) {
        // A zero or negative count hides the badge, though its text is still set. Counts above 99
        // show "99+": 99 shows "99" and 150 shows "99+".
        numberView.setVisibility(number <= 0 ? GONE : VISIBLE);
        if (number > 99) {
            numberView.setText("99+");
        } else {
            numberView.setText(String.valueOf(number));
        }
    }
}
