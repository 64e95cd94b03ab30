/*
 * A tab label that shows an icon above its text and switches icon and text color between a normal
 * pair and a selected pair. init reads both pairs and the text from the MainTab styleable
 * attributes and ends in the unselected state. updateSelection switches between the pairs later.
 */
package com.pelridor.erban.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.pelridor.erban.R;

public class MainTab extends AppCompatTextView {
    private int normalIconRes, selectedIconRes;
    private int normalTextColor, selectedTextColor;
    private static final int DEFAULT_COLOR = Color.parseColor("#333333");
    private String text;
    private Context context;

    public MainTab(Context context) {
        this(context, null);
    }

    public MainTab(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTab(Context context, @Nullable AttributeSet attrs,
                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this.context = context;
        setGravity(Gravity.CENTER);
        // Puts a 4 dp gap between the icon and the text.
        setCompoundDrawablePadding(ScreenUtil.dip2px(4));
        TypedArray typeArray = context.obtainStyledAttributes(attributeSet, R.styleable.MainTab);
        // Attributes are read by their index in R.styleable.MainTab: 0 and 1 are the normal and
        // selected icons (home icons by default), 2 and 3 the matching colors (#333333 by
        // default), and 4 the text.
        normalIconRes = typeArray.getResourceId(0, R.mipmap.ic_main_tab_home);
        selectedIconRes =
                typeArray.getResourceId(1, R.mipmap.ic_main_tab_home_pressed);
        normalTextColor = typeArray.getColor(2, DEFAULT_COLOR);
        selectedTextColor = typeArray.getColor(3, DEFAULT_COLOR);
        text = typeArray.getString(4);
        typeArray.recycle();
        updateSelection(false);
        setText(text);
    }

    public void setIcon(int iconRes) {
        Drawable drawable = ContextCompat.getDrawable(context, iconRes);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first from
        // its minimum width and intrinsic height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
        setCompoundDrawables(null, drawable, null, null);
    }

    public void updateSelection(boolean selected) {
        int textColor = selected ? selectedTextColor : normalTextColor;
        setTextColor(textColor);
        int icon = selected ? selectedIconRes : normalIconRes;
        setIcon(icon);
    }
}
