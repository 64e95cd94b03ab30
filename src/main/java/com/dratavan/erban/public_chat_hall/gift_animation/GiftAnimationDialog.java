/*
 * Shows a small centred pop-up for one received gift: the giver's and receiver's avatars, the gift
 * picture and its count, over a background SVGA animation that plays once. The constructor stores
 * the GiftReceiveInfo. onCreate inflates the layout, styles the window and prepares the views and
 * the parser. onAttachedToWindow, which Android calls after onCreate once the dialog is shown,
 * fills the views and starts downloading the animation. The dialog closes itself when the
 * animation ends or fails to parse, and back or an outside touch also cancels it.
 */
package com.dratavan.erban.public_chat_hall.gift_animation;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.dratavan.erban.R;
import com.dratavan.erban.common.callback.AnimationEndCallback;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;

import java.net.MalformedURLException;
import java.net.URL;

public class GiftAnimationDialog extends AppCompatDialog {
    /**
     * The gift event supplies both avatars, the gift id, a fallback gift object and the count; it
     * is only read in onAttachedToWindow.
     */
    private GiftReceiveInfo receiveInfo;
    private ImageView benefactorAvatar;
    private ImageView receiverAvatar;
    private ImageView giftImage;
    private TextView giftNumber;
    private SVGAParser svgaParser;
    private SVGAImageView svgaView;

    public GiftAnimationDialog(Context context, GiftReceiveInfo receiveInfo) {
        super(context);
        this.receiveInfo = receiveInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(this.getContext()).inflate(R.layout.layout_public_chat_hall_gift_animation, null).getRootView());
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = this.getWindow();
        if (window != null) {
            // The transparent background here and the zero dim amount below leave only the
            // layout's own drawing over the screen behind it.
            window.setBackgroundDrawable(new ColorDrawable(0));

            WindowManager.LayoutParams params = window.getAttributes();
            // The window has a fixed size of 296 by 145 dp, converted to pixels for the current
            // screen density.
            params.width = UIUtil.dip2px(getContext(), 296);
            params.height = UIUtil.dip2px(getContext(), 145);
            params.dimAmount = 0f;
            params.gravity = Gravity.CENTER;
            params.windowAnimations = R.style.PublicChatHallGiftAnimationDialog;
            window.addFlags(40);
            window.setAttributes(params);
        }

        this.benefactorAvatar = this.findViewById(R.id.benefactor_avatar);
        this.receiverAvatar = this.findViewById(R.id.receiver_avatar);
        this.giftImage = this.findViewById(R.id.gift_img);
        this.giftNumber = this.findViewById(R.id.gift_number);

        this.svgaView = this.findViewById(R.id.svga_gift_animation_background);
        // With one loop and clearing after stop, the end callback fires after a single play and
        // dismisses the dialog.
        this.svgaView.setLoops(1);
        this.svgaView.setClearsAfterStop(true);
        this.svgaView.setCallback(new AnimationEndCallback() {
            @Override
            public void onAnimationEnd() {
                dismiss();
            }
        });
        svgaParser = new SVGAParser(getContext());
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ImageLoader.loadImage(getContext(), receiveInfo.getAvatar(), this.benefactorAvatar, true);
        ImageLoader.loadImage(getContext(), receiveInfo.getTargetAvatar(), this.receiverAvatar, true);


        // The gift list held by GiftModel comes first; the gift object carried in the event is
        // used only when the id is not found there.
        GiftInfo tempInfo = GiftModel.get().findGiftInfoById(this.receiveInfo.getGiftId());
        if (tempInfo == null) {
            tempInfo = this.receiveInfo.getGift();
        }
        ImageLoader.loadImage(this.getContext(), tempInfo.getGiftUrl(), giftImage);
        giftNumber.setText("x" + this.receiveInfo.getGiftNum());
        try {
            // The animation file is fetched and parsed from a remote address. On success it is
            // wrapped in a drawable and started. On error the dialog dismisses itself, so a failed
            // download does not leave it open waiting for an end callback that never comes.
            svgaParser.parse(new URL("https://img.chat-hall.example/public_chat_spring.svga"), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaView.setImageDrawable(drawable);
                    svgaView.startAnimation();
                }

                @Override
                public void onError() {
                    dismiss();
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
