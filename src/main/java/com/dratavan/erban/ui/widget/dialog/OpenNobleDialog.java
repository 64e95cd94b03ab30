/*
 * A prompt saying a higher noble level is needed, with a button that opens the noble introduction
 * web page. The constructor stores the current and required levels and an extra string. onCreate
 * picks one of two sets of text from them. onClick either closes the dialog, or opens the page for
 * the required level and then closes.
 */
package com.dratavan.erban.ui.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.noble.NobleUtil;

public class OpenNobleDialog extends AppCompatDialog implements View.OnClickListener {

    private TextView titleText;
    private TextView firstLineText;
    private TextView secondLineText;
    /**
     * Passed to NobleUtil.getNobleName to build the displayed level name.
     */
    private int currentLevel;
    /**
     * Shown by name in the title. It also becomes the nobleId query value when positive.
     */
    private int requiredLevel;
    /**
     * Only checked for emptiness in onCreate.
     */
    private String extraInfo;

    public OpenNobleDialog(Context context, int currentLevel, int requiredLevel, String extraInfo) {
        super(context, R.style.ErbanUserInfoDialog);
        this.currentLevel = currentLevel;
        this.requiredLevel = requiredLevel;
        this.extraInfo = extraInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dialog_open_noble);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_open_noble).setOnClickListener(this);
        titleText = findViewById(R.id.tv_title);
        firstLineText = findViewById(R.id.tv_first_line);
        secondLineText = findViewById(R.id.tv_second_line);
        // Both levels at 0 with no extra info select a fixed set of texts. Any other combination
        // builds the title and last line from string resources that take the level names.
        if (currentLevel == 0 && requiredLevel == 0 && TextUtils.isEmpty(extraInfo)) {
            titleText.setText("需开通贵族");
            firstLineText.setText("才可坐此座位");
            secondLineText.setText("·当前为平民·");
        } else {
            //确定当前和需求的贵族等级，没有设置默认为平民和贵族
            String currentNoble = TextUtils.isEmpty(NobleUtil.getNobleName(currentLevel)) ? "平民" : NobleUtil.getNobleName(currentLevel);
            String requireNoble = TextUtils.isEmpty(NobleUtil.getNobleName(requiredLevel)) ? "贵族" : NobleUtil.getNobleName(requiredLevel);

            // noble_current_level and noble_need_level are format strings filled with the level
            // name.
            String currentLevelStr = getContext().getResources().getString(R.string.noble_current_level, currentNoble);
            String needLevelStr = getContext().getResources().getString(R.string.noble_need_level, requireNoble);
            titleText.setText(needLevelStr);
            firstLineText.setText("才可使用该礼物");
            secondLineText.setText(currentLevelStr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_open_noble:
                // Only a positive required level is sent; for example, 3 gives "?nobleId=3", while
                // 0 or below opens the page with no query.
                String parameter = requiredLevel <= 0 ? "" : "?nobleId=" + requiredLevel;
                CommonWebViewActivity.start(getContext(), UriProvider.getNobleIntroducePage() + parameter);
                dismiss();
                break;
            default:
                break;
        }
    }
}
