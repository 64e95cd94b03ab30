/*
 * Shows the treasure box rules as an image in a window sized by the caller's width and height. It
 * closes on a close click or when a room event with code 2 arrives. Both Rx subscriptions are
 * bound to the activity lifecycle, so they stop when the activity is destroyed.
 */
package com.dratavan.erban.avroom.treasurebox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.TitleItemBinding;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.room.bean.ConfigImgUrl;
import com.dratavan.xchat_android_core.room.box.BoxModel;
import com.dratavan.xchat_android_library.annotation.ContentView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

@ContentView(R.layout.activity_box_help)
public class BoxHelpActivity extends BaseBindingActivity<TitleItemBinding> {
    /**
     * The width and height become the root view's layout params in init, so they can be pixel
     * values or LayoutParams constants.
     */
    public static void start(Context context, int height, int width) {
        Intent mIntent = new Intent(context, BoxHelpActivity.class);
        mIntent.putExtra("height", height);
        mIntent.putExtra("width", width);
        context.startActivity(mIntent);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void init() {
        ViewGroup.LayoutParams params = mBinding.getRoot().getLayoutParams();
        // If the extras are missing, the width falls back to MATCH_PARENT and the height to
        // WRAP_CONTENT.
        params.width = getIntent().getIntExtra("width", ViewGroup.LayoutParams.MATCH_PARENT);
        params.height = getIntent().getIntExtra("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        mBinding.getRoot().setLayoutParams(params);

        mBinding.setClickListener(this);
        // doOnError shows the error as a toast. The empty error consumer below keeps RxJava from
        // treating the error as unhandled.
        BoxModel.get().getRule()
                .compose(this.<ConfigImgUrl>bindToLifecycle())
                .doOnError(throwable -> toast(throwable.getMessage()))
                .subscribe(configImgUrl -> ImageLoader.loadImage(this, configImgUrl.getRuleUrl(), mBinding.contentImage),
                        throwable -> { });

        // Any room event with code 2 closes this screen while it is alive.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(this.<RoomEvent>bindToLifecycle())
                .filter((Predicate<RoomEvent>) roomEvent -> roomEvent.getEvent() == 2)
                .subscribe((Consumer<RoomEvent>) roomEvent -> finish());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                finish();
                break;
        }
    }
}
