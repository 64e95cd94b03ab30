/*
 * A bottom sheet of share targets that turns each tap into a callback on a ShareListener and then
 * closes. onCreate inflates the layout, wires every option to the shared onClick, and sizes the
 * window to full width. onClick maps the tapped view id either to the in-app default share or to a
 * ShareSDK platform looked up by name. The type field, set through setType, is read in two places:
 * onCreate swaps the first option's icon for a disabled one when it is 4, and onClick refuses that
 * option for the same value. setType therefore has to run before the dialog is first shown for the
 * icon to match.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;

public class ShareDialog extends BottomSheetDialog implements View.OnClickListener {

    /**
     * Mode value read by onCreate and onClick. Only 4 changes behaviour; the default 0 acts like
     * any other value.
     */
    private int type = 0;

    /**
     * Can be set at any time before a tap. With no listener, each option still dismisses the
     * dialog but nothing is shared.
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    private ShareListener listener;
    /**
     * Kept so onCreate can read resources and onClick can show its toast.
     */
    private Context context;

    /**
     * Receives the chosen target: onDefaultShare for the first option, or onPlatformChosen with a
     * ShareSDK Platform for the other four.
     */
    public interface ShareListener {
        void onDefaultShare();

        void onPlatformChosen(Platform platform);
    }

    private TextView titleText;
    private TextView erbanText;
    private TextView weixinText;
    private TextView weixinPyText;
    private TextView qqText;
    private TextView qqZoneText;
    private TextView cancelText;

    public ShareDialog(Context context) {
        super(context, R.style.ErbanBottomSheetDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        setCanceledOnTouchOutside(true);
        titleText = findViewById(R.id.tv_title);
        erbanText = findViewById(R.id.tv_erban);
        weixinText = findViewById(R.id.tv_weixin);
        weixinPyText = findViewById(R.id.tv_weixinpy);
        qqText = findViewById(R.id.tv_qq);
        qqZoneText = findViewById(R.id.tv_qq_zone);
        cancelText = findViewById(R.id.tv_cancel);

        erbanText.setOnClickListener(this);
        weixinText.setOnClickListener(this);
        weixinPyText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        qqZoneText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // design_bottom_sheet is the container that BottomSheetDialog wraps the content in. The
        // null check covers the case where it is not found.
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            // With skip-collapsed off, dragging the sheet down can stop it in the collapsed state
            // instead of hiding it straight away.
            behavior.setSkipCollapsed(false);
        }
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        // 高度为屏幕高度减去导航栏高度
        lp.height = context.getResources().getDisplayMetrics().heightPixels - (DensityUtil.hasNavigationBar(context) ? DensityUtil.getNavigationBarHeight(context) : 0);
        // The attributes must be written back for the width and height changes to take effect. For
        // example, a 1920-pixel-high screen with a 126-pixel navigation bar gives a 1794-pixel
        // window.
        getWindow().setAttributes(lp);
        // This is checked only here, so calling setType after the dialog was created leaves the
        // icon unchanged.
        if (type == 4) {
            erbanText.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.icon_erban_friends_disable), null, null);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_erban:
                if (listener != null) {
                    // Type 4 blocks the default share and shows a toast instead. The toast also
                    // appears only when a listener is set.
                    if (type != 4) {
                        listener.onDefaultShare();
                    } else {
                        Toast.makeText(context, "该内容不能分享给兔兔好友", Toast.LENGTH_SHORT).show();
                    }
                }
                // Every option dismisses the dialog, whether or not a share went ahead.
                dismiss();
                break;
            case R.id.tv_weixin:
                if (listener != null) {
                    listener.onPlatformChosen(ShareSDK.getPlatform(Wechat.NAME));
                }
                dismiss();
                break;
            case R.id.tv_weixinpy:
                if (listener != null) {
                    listener.onPlatformChosen(ShareSDK.getPlatform(WechatMoments.NAME));
                }
                dismiss();
                break;
            case R.id.tv_qq:
                if (listener != null) {
                    listener.onPlatformChosen(ShareSDK.getPlatform(QQ.NAME));
                }
                dismiss();
                break;
            case R.id.tv_qq_zone:
                if (listener != null) {
                    listener.onPlatformChosen(ShareSDK.getPlatform(QZone.NAME));
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
