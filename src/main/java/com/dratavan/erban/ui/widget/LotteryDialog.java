/*
 * An activity shown as a small dialog telling the user they won lottery chances. start passes a
 * LotteryInfo as a serializable extra. onCreate builds a centred column in code with three rows:
 * the message, a 去抽奖 row that opens the lottery web page and finishes, and a 关闭 row that only
 * finishes.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.activity.bean.LotteryInfo;
import com.dratavan.xchat_android_library.utils.DensityUtil;

/**
 * Tells the user how many lottery chances were won; "go draw" opens the lottery page, "close"
 * just closes.
 */
public class LotteryDialog extends BaseActivity {

    public static void start(Context context, LotteryInfo lotteryInfo) {
        Intent intent = new Intent(context, LotteryDialog.class);
        // NEW_TASK lets start be called with a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("lotteryInfo", lotteryInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because a window feature cannot be
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LotteryInfo info = (LotteryInfo) getIntent().getSerializableExtra("lotteryInfo");
        int padding = DensityUtil.dip2px(this, 16);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(this);
        // The server's message is used when it is not empty. Otherwise the count is used, so a
        // count of 3 gives 恭喜获得3次抽奖机会. A missing info shows nothing.
        message.setText(info == null ? "" : !TextUtils.isEmpty(info.getMsg()) ? info.getMsg()
                : "恭喜获得" + info.getCount() + "次抽奖机会");
        layout.addView(message);

        TextView draw = new TextView(this);
        draw.setPadding(padding, padding, padding, 0);
        draw.setText("去抽奖");
        draw.setOnClickListener(v -> {
            CommonWebViewActivity.start(this, UriProvider.getLotteryActivityPage());
            // Finishing right after opening the page means back from the lottery page does not
            // return to this dialog.
            finish();
        });
        layout.addView(draw);

        TextView close = new TextView(this);
        close.setPadding(padding, padding, padding, 0);
        close.setText("关闭");
        close.setOnClickListener(v -> finish());
        layout.addView(close);
        setContentView(layout);
    }
}
