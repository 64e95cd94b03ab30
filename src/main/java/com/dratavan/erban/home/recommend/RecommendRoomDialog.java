/*
 * Full-screen dialog that shows a room recommendation image chosen by the logged-in user's gender
 * and reports taps on its two buttons to a listener. It never dismisses itself; the listener
 * receives the dialog and decides what to do with it.
 */
package com.dratavan.erban.home.recommend;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

public class RecommendRoomDialog extends AppCompatDialog implements View.OnClickListener {

    private ImageView contentImage;
    private TextView goRoomButton;
    private ImageView closeButton;
    private OnRecommendDialogListener listener;

    public RecommendRoomDialog(Context context) {
        super(context, R.style.common_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recommend_room_for_newer);

        Window window = getWindow();
        // Match-parent width and height make the dialog window fill the screen.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            window.setAttributes(lp);
        }

        contentImage = findViewById(R.id.iv_content);
        goRoomButton = findViewById(R.id.tv_go_room);
        closeButton = findViewById(R.id.img_close);
        goRoomButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Gender 1 picks one image and gender 2 the other. With no cached user or any other
        // gender, the layout's own image stays.
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        if (userInfo != null) {
            if (userInfo.getGender() == 1) {
                contentImage.setImageResource(R.mipmap.bg_recommend_room_girls);
            } else if (userInfo.getGender() == 2) {
                contentImage.setImageResource(R.mipmap.bg_recommend_room_boys);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id. With no listener set, a click is ignored, so
        // setListener can be called at any time before the click.
        int id = v.getId();
        if (id == goRoomButton.getId()) {
            if (listener != null) {
                listener.onGoRoomClick(this);
            }
        } else if (id == closeButton.getId()) {
            if (listener != null) {
                listener.onCloseClick(this);
            }
        }
    }

    public void setListener(OnRecommendDialogListener listener) {
        this.listener = listener;
    }

    public interface OnRecommendDialogListener {
        void onGoRoomClick(DialogInterface dialog);

        void onCloseClick(DialogInterface dialog);
    }

}
