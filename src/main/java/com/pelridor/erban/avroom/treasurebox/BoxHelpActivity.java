/*
 * Shows the treasure box rule in a dialog-sized window. initView sizes the window and root view,
 * loads the rule image from TreasureBoxApi, and closes the window on a room event. Callers pass
 * the height the content should have, so it matches the screen that opened it.
 */
package com.pelridor.erban.avroom.treasurebox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.databinding.ActivityBoxHelpBinding;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.ui.imageloader.ImageLoader;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;
import com.pelridor.xchat_core.utils.net.ErrorConsumer;
import com.pelridor.xchat_core.utils.net.RxHelper;

import io.reactivex.b.g;

@LayoutId(R.layout.activity_box_help)
public class BoxHelpActivity extends BaseBindingActivity<ActivityBoxHelpBinding> {

    /**
     * initView turns the height extra into the root view's height; TreasureBoxActivity passes its
     * own root height.
     */
    public static void launch(Context context, int height) {
        Intent intent = new Intent(context, BoxHelpActivity.class);
        intent.putExtra("height", height);
        context.startActivity(intent);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        // The window is 98% of the screen width. For example, a 1080 px screen gives 1058 px,
        // because 1058.4 is truncated.
        getWindow().setLayout((int) (ScreenUtil.screenWidth * 0.98F), ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
        // Without the extra, WRAP_CONTENT is used, so the view sizes to its content.
        layoutParams.height = getIntent().getIntExtra("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.getRoot().setLayoutParams(layoutParams);
        binding.setClick(this);
        // The rule's URL is loaded into ivRule. ErrorConsumer(true) handles failures, and the
        // chain is bound to the activity's lifecycle.
        TreasureBoxApi.getInstance().getRule()
                .a(bindToLifecycle())
                .a(RxHelper.singleMainResult())
                .c(new ErrorConsumer(true))
                .d(rule -> ImageLoader.loadImage(this, rule.getRuleUrl(), binding.ivRule));
        // Only room events whose code is 2 pass here, and each one finishes this window.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .a(bindToLifecycle())
                .a((io.reactivex.b.k<RoomEvent>) roomEvent -> roomEvent.getEvent() == 2)
                .b((g<RoomEvent>) roomEvent -> finish());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                finish();
                break;
            default:
                break;
        }
    }
}
