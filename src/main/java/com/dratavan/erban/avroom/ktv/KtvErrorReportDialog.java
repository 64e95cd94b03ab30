/*
 * Dialog that lets the user flag one or more problems with a song and report them for the given
 * music id. initViews builds one toggleable row per fixed label, and each toggle rechecks whether
 * the submit view should be enabled. Pressing tv_sure joins the selected labels and sends them
 * through KtvMusicManager.musicError. The only record of the choice is each row's selected flag.
 */
package com.dratavan.erban.avroom.ktv;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.treasurebox.BaseBindingDialog;
import com.dratavan.erban.databinding.ItemErrorsBinding;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.ToastUtils;

@ContentView(R.layout.dialog_ktv_commit_error)
public class KtvErrorReportDialog extends BaseBindingDialog<ItemErrorsBinding> implements View.OnClickListener {
    /**
     * The order of these labels is the order of the rows and of the submitted text.
     */
    private String[] errorItems = {"歌词有误", "歌词与伴奏有错位", "原唱与伴奏不匹配", "伴奏有误",
            "伴奏音质差", "MV质量差", "无法播放", "其他"};
    private int musicId;

    public KtvErrorReportDialog(Context context, int musicId) {
        super(context, R.style.TranslucentNoTitle);
        this.musicId = musicId;
    }

    public static KtvErrorReportDialog newInstance(Context context, int musicId) {
        return new KtvErrorReportDialog(context, musicId);
    }

    @Override
    protected void initViews() {
        // Registers this dialog as the binding's click listener, which is how onClick receives
        // tv_sure.
        this.binding.setClickListener(this);
        for (int index = 0; index < errorItems.length; index++) {
            // The row is inflated with no parent, so its size and margins come from
            // createItemLayoutParams when it is added.
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.item_ktv_err, null);
            textView.setText(errorItems[index]);
            binding.llErrors.addView(textView, createItemLayoutParams());
            textView.setOnClickListener(v -> {
                textView.setSelected(!textView.isSelected());
                updateSubmitState();
            });
        }
    }

    /**
     * Enables and colours the submit view only while at least one row is selected, and the scan
     * stops at the first selected row it finds.
     */
    private void updateSubmitState() {
        boolean hasSelect = false;
        for (int index = 0; index < binding.llErrors.getChildCount(); index++) {
            if (binding.llErrors.getChildAt(index).isSelected()) {
                hasSelect = true;
                break;
            }
        }
        binding.stvErrors.setClickable(hasSelect);
        binding.stvErrors.setSolid(hasSelect ? context.getResources().getColor(R.color.appColor) : context.getResources().getColor(R.color.color_FFC4A7));
    }

    private LinearLayout.LayoutParams createItemLayoutParams() {
        // Width -1 is MATCH_PARENT, and the height is 38dp converted to pixels for the screen
        // density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, DensityUtil.dip2px(context, 38.0));
        layoutParams.setMarginStart(DensityUtil.dip2px(context, 15.0));
        layoutParams.setMarginEnd(DensityUtil.dip2px(context, 15.0));
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // Selected labels are joined with commas in row order, so picking the second and
                // fifth rows sends "label2,label5".
                StringBuilder err = new StringBuilder();
                for (int i = 0; i < binding.llErrors.getChildCount(); i++) {
                    TextView textView = (TextView) binding.llErrors.getChildAt(i);
                    if (textView.isSelected()) {
                        if (err.length() > 0) {
                            err.append(",");
                        }
                        err.append(textView.getText().toString());
                    }
                }
                // With nothing selected, no request is made and the user is asked to pick at least
                // one error.
                if (TextUtils.isEmpty(err.toString())) {
                    ToastUtils.show("请至少选择一种错误!");
                    return;
                } else {
                    // The dialog closes only on success; on failure it stays open with the
                    // selection kept, so the user can submit again.
                    KtvMusicManager.INSTANCE.musicError(musicId, err.toString())
                            .subscribe(result -> {
                                dismissSafely();
                                ToastUtils.show("提交成功!");
                            }, throwable -> ToastUtils.show("提交失败!"));
                }
                break;
        }
    }
}
