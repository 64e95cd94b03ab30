package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dratavan.erban.R;

public class MainTab extends android.support.v7.widget.AppCompatTextView {

    public MainTab(Context context) {
        this(context, null);
    }

    public MainTab(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private static final int defaultColor = Color.parseColor("#333333");

    private int normalIcon;
    private int pressedIcon;
    private int normalColor;
    private int pressedColor;
    private String text;
    private Context context;

    public MainTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        setGravity(Gravity.CENTER);
        setCompoundDrawablePadding(ScreenUtil.dip2px(4));

        // Attributes are read by index 0 to 4, so they depend on the declaration order in the
        // MainTab styleable. Reordering it changes which value each field receives.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTab);
        normalIcon = typedArray.getResourceId(0, R.mipmap.ic_main_tab_home);
        pressedIcon = typedArray.getResourceId(1, R.mipmap.ic_main_tab_home_pressed);
        normalColor = typedArray.getColor(2, defaultColor);
        pressedColor = typedArray.getColor(3, defaultColor);
        text = typedArray.getString(4);
        typedArray.recycle();

        // context has already been assigned at this point, which setIcon needs. The tab starts in
        // the unselected state.
        updateState(false);

        setText(text);
    }

    public void setIcon(@DrawableRes int id) {
        Drawable mipmap = ContextCompat.getDrawable(context, id);
        // setCompoundDrawables does not size the drawable, so bounds are set here. The width comes
        // from the minimum width and the height from the intrinsic height.
        mipmap.setBounds(0, 0, mipmap.getMinimumWidth(), mipmap.getIntrinsicHeight());
        setCompoundDrawables(null, mipmap, null, null);
    }

    public void updateState(boolean isSelected) {
        setTextColor(isSelected ? pressedColor : normalColor);
        setIcon(isSelected ? pressedIcon : normalIcon);
    }
}
