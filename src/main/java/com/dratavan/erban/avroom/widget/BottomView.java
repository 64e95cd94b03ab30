/*
 * A bottom toolbar for a voice room. It inflates a fixed layout, wires its seven image buttons to
 * a single click handler, and forwards each tap to a BottomViewListener set by the host. The host
 * drives the rest through setters: mic clickability and its open or closed icon, the remote mute
 * icon, whether the magic button is shown, the face and mic rows, and the KTV button, whose
 * visibility also reads the current room from AvRoomDataManager. The mic button starts unclickable
 * with the closed icon until setMicBtnEnable(true) is called.
 */
package com.dratavan.erban.avroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.BottomViewListener;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

public class BottomView extends RelativeLayout implements View.OnClickListener{

    private ImageView micButton;
    private ImageView sendMsgButton;
    private ImageView faceButton;
    private ImageView giftButton;
    private ImageView magicButton;
    private ImageView remoteMicButton;
    private LinearLayout faceLayout;
    private LinearLayout micLayout;
    private ImageView ktvButton;
    /**
     * Receives every button tap. It stays null until setBottomViewListener is called, and until
     * then onClick drops all taps.
     */
    private BottomViewListener listener;

    public BottomView(Context context) {
        super(context);
        initViews();
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shared by all three constructors, so the layout is inflated and attached to this view
     * whether it is created from code or from XML.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_bottom_view, this);
        micButton = findViewById(R.id.icon_room_open_mic);
        sendMsgButton = findViewById(R.id.icon_room_send_msg);
        faceButton = findViewById(R.id.icon_room_face);
        giftButton = findViewById(R.id.icon_room_send_gift);
        magicButton = findViewById(R.id.icon_room_send_magic);
        remoteMicButton = findViewById(R.id.icon_room_open_remote_mic);
        faceLayout = findViewById(R.id.room_face_layout);
        micLayout = findViewById(R.id.room_mic_layout);
        ktvButton = findViewById(R.id.icon_room_ktv);
        // All seven buttons route to onClick below, which tells them apart by view id.
        micButton.setOnClickListener(this);
        sendMsgButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        remoteMicButton.setOnClickListener(this);
        magicButton.setOnClickListener(this);
        ktvButton.setOnClickListener(this);
        // The mic starts disabled, which removes the listener just set on it, and it shows the
        // closed icon.
        setMicBtnEnable(false);
        setMicBtnOpen(false);
    }

    /**
     * Hiding also removes the listener and clickability, so a hidden magic button cannot fire
     * onMoreBtnClick. Enabling restores all three.
     */
    public void setMagicBtnEnable(boolean enable) {
        if (enable) {
            magicButton.setVisibility(VISIBLE);
            magicButton.setClickable(true);
            magicButton.setOnClickListener(this);
        } else {
            magicButton.setClickable(false);
            magicButton.setOnClickListener(null);
            magicButton.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one listener method: the magic button reports onMoreBtnClick and the
        // remote mic reports onRemoteMuteBtnClick. Ids not listed fall to default and do nothing.
        switch (v.getId()) {
            case R.id.icon_room_open_mic:
                if (listener != null) {
                    listener.onMicBtnClick();
                }
                break;
            case R.id.icon_room_send_msg:
                if (listener != null) {
                    listener.onInputBtnClick();
                }
                break;
            case R.id.icon_room_face:
                if (listener != null) {
                    listener.onFaceBtnClick();
                }
                break;
            case R.id.icon_room_send_gift:
                if (listener != null) {
                    listener.onGiftBtnClick();
                }
                break;
            case R.id.icon_room_open_remote_mic:
                if (listener != null) {
                    listener.onRemoteMuteBtnClick();
                }
                break;
            case R.id.icon_room_send_magic:
                if (listener != null) {
                    listener.onMoreBtnClick();
                }
                break;
            case R.id.icon_room_ktv:
                if (listener != null) {
                    listener.onKtvBtnClick();
                }
                break;
            default:
                break;
        }
    }

    public void setBottomViewListener(BottomViewListener listener) {
        this.listener = listener;
    }

    /**
     * Only toggles whether taps reach onClick. The icon is set separately by setMicBtnOpen, so the
     * two calls are independent of each other.
     */
    public void setMicBtnEnable(boolean enable) {
        if (enable) {
            micButton.setClickable(true);
            micButton.setOnClickListener(this);
        } else {
            micButton.setClickable(false);
            micButton.setOnClickListener(null);
        }
    }

    public void setMicBtnOpen(boolean isOpen) {
        if (isOpen) {
            micButton.setImageResource(R.drawable.icon_room_open_mic);
        } else {
            micButton.setImageResource(R.drawable.icon_room_close_mic);
        }
    }

    /**
     * true shows icon_remote_mute_close and false shows icon_remote_mute_open.
     */
    public void setRemoteMuteOpen(boolean isOpen) {
        if (isOpen) {
            remoteMicButton.setImageResource(R.drawable.icon_remote_mute_close);
        } else {
            remoteMicButton.setImageResource(R.drawable.icon_remote_mute_open);
        }
    }

    /**
     * Both rows change together, and GONE means they take no layout space while hidden.
     */
    public void showFaceAndMicLayouts() {
        faceLayout.setVisibility(View.VISIBLE);
        micLayout.setVisibility(View.VISIBLE);
    }

    public void hideFaceAndMicLayouts() {
        faceLayout.setVisibility(View.GONE);
        micLayout.setVisibility(View.GONE);
    }

    /**
     * The icon follows isOwnerOnMic alone. Visibility needs a role (owner on mic or room manager)
     * and also the room's KTV privilege. With no current room the privilege stays false, so the
     * button is hidden. Example: a manager who is not on mic, in a room with hasKTVPriv true, sees
     * the button with the entrance icon.
     */
    public void updateKtvButton(boolean isOwnerOnMic) {
        ktvButton.setImageResource(isOwnerOnMic ? R.drawable.ic_ktv_select : R.drawable.icon_room_ktv_entrance);
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        boolean hasKtvPriv = false;
        if (roomInfo != null) {
            hasKtvPriv = roomInfo.hasKTVPriv;
        }
        if ((isOwnerOnMic || AvRoomDataManager.get().isManager()) && hasKtvPriv) {
            ktvButton.setVisibility(VISIBLE);
        } else {
            ktvButton.setVisibility(GONE);
        }
    }
}
