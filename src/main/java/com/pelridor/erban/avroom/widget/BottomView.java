/*
 * A room's bottom bar that inflates its own layout, finds seven image buttons and two sub-layouts,
 * and registers itself as the click listener for the buttons. Each click is routed by view id to
 * the matching BottomViewCallback method, but only once a callback has been set through
 * setBottomViewListener. The mic button starts with its listener detached and the closed-mic icon.
 * Public setters then toggle its click handling and icon, the remote-mute icon, the magic button
 * and which sub-layouts are visible.
 */
package com.pelridor.erban.avroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelridor.erban.R;
import com.pelridor.erban.avroom.BottomViewCallback;

public class BottomView extends RelativeLayout implements View.OnClickListener {


    private ImageView micButton;
    private ImageView sendMsgButton;
    private ImageView faceButton;
    private ImageView sendGiftButton;
    private ImageView magicButton;
    private ImageView shareButton;
    private ImageView remoteMicButton;
    private LinearLayout faceLayout;
    private LinearLayout micLayout;
    /**
     * Null until setBottomViewListener is called, so every branch of onClick checks it before
     * calling.
     */
    private BottomViewCallback listener;

    public BottomView(Context context) {
        super(context);
        initView();
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all three constructors. The layout is inflated into this view first so that the
     * findViewById lookups below can find its children.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_bottom_view, this);
        micButton = (ImageView) findViewById(R.id.icon_room_open_mic);
        sendMsgButton = (ImageView) findViewById(R.id.icon_room_send_msg);
        faceButton = (ImageView) findViewById(R.id.icon_room_face);
        sendGiftButton = (ImageView) findViewById(R.id.icon_room_send_gift);
        magicButton = (ImageView) findViewById(R.id.icon_room_send_magic);
        shareButton = (ImageView) findViewById(R.id.icon_room_share);
        remoteMicButton = (ImageView) findViewById(R.id.icon_room_open_remote_mic);
        faceLayout = (LinearLayout) findViewById(R.id.room_face_layout);
        micLayout = (LinearLayout) findViewById(R.id.room_mic_layout);

        micButton.setOnClickListener(this);
        sendMsgButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        remoteMicButton.setOnClickListener(this);
        magicButton.setOnClickListener(this);
        // Detaches the mic listener that was just set above, so mic taps do nothing until
        // setMicBtnEnable(true) is called.
        setMicBtnEnable(false);
        setMicBtnOpen(false);
    }

    /**
     * Enabling restores visibility and re-attaches this as the listener; disabling detaches it and
     * uses GONE, so the button also stops taking space in the bar.
     */
    public void setMagicBtnEnable(boolean enable) {
        if (enable) {
            magicButton.setVisibility(VISIBLE);
            magicButton.setClickable(true);
            magicButton.setOnClickListener(this);
            return;
        }
        magicButton.setClickable(false);
        magicButton.setOnClickListener(null);
        magicButton.setVisibility(GONE);
    }

    public void setBottomViewListener(BottomViewCallback listener) {
        this.listener = listener;
    }

    /**
     * Changes only click handling; the icon and visibility stay as they are.
     */
    public void setMicBtnEnable(boolean enable) {
        if (enable) {
            micButton.setClickable(true);
            micButton.setOnClickListener(this);
            return;
        }
        micButton.setClickable(false);
        micButton.setOnClickListener(null);
    }

    /**
     * Changes only the icon and is independent of setMicBtnEnable, so a button can show the open
     * icon while its clicks are detached.
     */
    public void setMicBtnOpen(boolean isOpen) {
        if (isOpen) {
            micButton.setImageResource(R.drawable.icon_room_open_mic);
        } else {
            micButton.setImageResource(R.drawable.icon_room_close_mic);
        }
    }

    /**
     * 设置远程静音状态
     */
    public void setRemoteMuteOpen(boolean isOpen) {
        // true selects icon_remote_mute_close and false selects icon_remote_mute_open.
        if (isOpen) {
            remoteMicButton.setImageResource(R.drawable.icon_remote_mute_close);
        } else {
            remoteMicButton.setImageResource(R.drawable.icon_remote_mute_open);
        }
    }

    public void showLayouts() {
        faceLayout.setVisibility(VISIBLE);
        micLayout.setVisibility(VISIBLE);
    }

    public void hideLayouts() {
        faceLayout.setVisibility(GONE);
        micLayout.setVisibility(GONE);
    }

    /**
     * Leaves the face layout hidden and shows only the mic layout.
     */
    public void showMicLayout() {
        faceLayout.setVisibility(GONE);
        micLayout.setVisibility(VISIBLE);
    }

    /**
     * Has the same effect as hideLayouts; both set the two layouts to GONE.
     */
    public void hideAllLayouts() {
        faceLayout.setVisibility(GONE);
        micLayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Ids that match no case, and any click made while listener is null, are ignored without
        // error.
        switch (v.getId()) {
            case R.id.icon_room_open_mic:
                if (listener != null) {
                    listener.onOpenMicClick();
                }
                break;
            case R.id.icon_room_open_remote_mic:
                //远程
                if (listener != null) {
                    listener.onRemoteMuteClick();
                }
                break;
            case R.id.icon_room_send_msg:
                if (listener != null) {
                    listener.onSendMsgClick();
                }
                break;
            case R.id.icon_room_face:
                //弹出表情
                if (listener != null) {
                    listener.onFaceClick();
                }
                break;
            case R.id.icon_room_share:
                //分享
                if (listener != null) {
                    listener.onShareClick();
                }
                break;
            case R.id.icon_room_send_magic:
                if (listener != null) {
                    listener.onSendMagicClick();
                }
                break;
            case R.id.icon_room_send_gift:
                if (listener != null) {
                    listener.onSendGiftClick();
                }
                break;
        }
    }
}
