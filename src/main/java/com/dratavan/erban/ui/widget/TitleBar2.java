/*
 * Adds a centred title and a right-aligned text action to the toolbar, both created in code and
 * added as children of the bar. Clicks on the right text come back through onClick, which checks
 * for the id tv_right_text and passes the click to the optional listener.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;

public class TitleBar2 extends Toolbar implements View.OnClickListener {

    private TextView centerTitleView;
    private TextView rightTextView;

    private OnRightTextClickListener rightTextListener;

    public void setCenterTitle(@StringRes int resId) {
        centerTitleView.setText(resId);
    }

    public void setCenterTitle(CharSequence title) {
        centerTitleView.setText(title);
    }

    public void setRightText(CharSequence text) {
        // Null or empty text hides the right view completely, so it takes no space; any other text
        // shows it.
        rightTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        rightTextView.setText(text);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.tv_right_text:
                if (rightTextListener != null)
                    rightTextListener.onRightTextClick();
                break;
            default:
                break;
        }
    }

    public void setOnRightTextClickListener(OnRightTextClickListener listener) {
        rightTextListener = listener;
    }

    /**
     * This two-argument constructor is the only one defined, so the bar cannot be built from a
     * context alone.
     */
    public TitleBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The centre title and the right text are built here, as the bar's own children.
        centerTitleView = new TextView(context);
        addView(centerTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightTextView = new TextView(context);
        // onClick checks for this id, so the listener only fires because it is set here.
        rightTextView.setId(R.id.tv_right_text);
        rightTextView.setOnClickListener(this);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public interface OnRightTextClickListener {
        void onRightTextClick();
    }

}
