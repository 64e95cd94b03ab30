package com.dratavan.erban.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;

/**
 * 主页消息小红点控件
 */
public class MainRedPointTab extends RelativeLayout {

    private MainTab mainTab;
    private TextView numberText;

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
        numberText = findViewById(R.id.msg_number);

    }

    public void setTabSelected(boolean selected) {
        mainTab.updateState(selected);
    }

    /**
     * The badge text is only digits or "99+", built in code.
     */
    @SuppressLint("SetTextI18n")
    public void setNumber(int number) {
        // Counts of zero or less hide the badge. Counts above 99 are capped, so 150 shows as
        // "99+".
        numberText.setVisibility(number <= 0 ? GONE : VISIBLE);
        if (number > 99) {
            numberText.setText("99+");
        }else{
            numberText.setText(String.valueOf(number));
        }
    }
}
