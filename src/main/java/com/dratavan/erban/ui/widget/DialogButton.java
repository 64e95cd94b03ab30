/*
 * Holds the data for one dialog button: its text, style, text colour, layout resource and click
 * callback, plus an index that starts at -1 and an integer result with a getter and setter. The
 * two-argument constructor uses zero style and colour and a shared default button layout.
 */
package com.dratavan.erban.ui.widget;

import com.dratavan.erban.R;

/**
 * 对话的按钮
 */
public class DialogButton {
    /** 按钮文案 */
    public String text;
    public int index = -1;
    public int style;
    /** 按钮文字颜色 */
    public int color;
    /** 按钮使用的 layout 布局 */
    public int layoutId;
    /** 按钮的点击事件 */
    public OnButtonClickListener listener;
    public int result;

    public DialogButton() {
    }

    public DialogButton(String text, int style, int color, int layoutId, OnButtonClickListener listener) {
        this.text = text;
        this.style = style;
        this.listener = listener;
        this.color = color;
        this.layoutId = layoutId;
    }

    public DialogButton(String text, OnButtonClickListener listener) {
        this(text, 0, 0, R.layout.layout_common_popup_dialog_button, listener);
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public interface OnButtonClickListener {
        void onClick();
    }
}
