/*
 * A CountDownTimer that turns the given TextView into a retry countdown. Each tick disables the
 * view and shows the remaining seconds with the leading characters in red; finishing restores its
 * text, color and clickability.
 */
package com.dratavan.erban.ui.login;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dratavan.erban.R;

public class CodeCountDownTimer extends CountDownTimer {

    private TextView button;

    public CodeCountDownTimer(TextView button, long millisInFuture, long
            countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long l) {
        button.setClickable(false);
        // l is the remaining milliseconds, and integer division floors it, so 59400 ms shows 59.
        button.setText(l / 1000 + "秒后重试");
        button.setTextColor(button.getResources().getColor(R.color.color_FF3852));
        SpannableString span = new SpannableString(button.getText().toString());
        //改变前几个字的颜色
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        button.setText(span);
    }

    @Override
    public void onFinish() {
        button.setText("重新获取");
        button.setClickable(true);
        button.setTextColor(button.getResources().getColor(R.color.appColor));
    }
}
