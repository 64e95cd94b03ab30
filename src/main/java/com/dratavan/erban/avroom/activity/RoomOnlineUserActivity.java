/*
 * Shows the current room's online users over that room's background. init loads the background
 * from the room info held by AvRoomDataManager into the binding's background view, then adds
 * OnlineUserListFragment to the fragment container. onDestroy clears a running animation on that
 * view.
 */
package com.dratavan.erban.avroom.activity;

import android.content.Context;
import android.content.Intent;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.SvgaFragmentBinding;
import com.dratavan.erban.avroom.contribute.OnlineUserListFragment;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_library.annotation.ContentView;

@ContentView(value = R.layout.activity_room_online_user)
public class RoomOnlineUserActivity extends BaseBindingActivity<SvgaFragmentBinding> {

    /**
     * Passed to loadBackground together with the room info; holds a single empty string.
     */
    private String[] extras = {""};

    public static void start(Context context) {
        Intent intent = new Intent(context, RoomOnlineUserActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        initTitleBar("在线列表");
        AVRoomActivity.loadBackground(this,
                AvRoomDataManager.get().mCurrentRoomInfo, mBinding.backgroundView, extras);
        // commitAllowingStateLoss lets the add proceed even if the activity state was already
        // saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                new OnlineUserListFragment(), OnlineUserListFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    public void initTitleBar(String tittle) {
        // When the layout has no title bar, the whole title setup is skipped.
        mTitleBar = findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(tittle);
            mTitleBar.setImmersive(false);
            mTitleBar.setTitleColor(getResources().getColor(R.color.white));
            mTitleBar.setLeftImageResource(R.drawable.arrow_left_white);
            mTitleBar.setLeftClickListener(v -> onLeftClickListener());
            mTitleBar.setCommonBackgroundColor(getResources().getColor(R.color.transparent));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBinding.backgroundView.isAnimating()) {
            mBinding.backgroundView.clearAnimation();
        }
    }
}
