/*
 * Shows the KTV song-picking screen and gates every pick on the current user being on the mic. The
 * static launcher applies a click throttle and, when called from a seat, the on-mic check before
 * opening the screen. init builds a view model that loads pages of hot songs into a paged list,
 * and load-more requests ask it for further pages. Tapping a song repeats the throttle and on-mic
 * check before opening a pick dialog for that song. The picked-song counter starts from the music
 * manager's list size, and count events from the event bus then keep it current.
 */
package com.dratavan.erban.avroom.ktv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.databinding.MsListBinding;
import com.dratavan.erban.utils.AccountUtils;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_core.room.ktv.event.MusicCountEvent;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.ClickThrottle;

import io.reactivex.android.schedulers.AndroidSchedulers;

@ContentView(R.layout.activity_ktv_select_song)
public class KtvSelectSongActivity extends BaseBindingActivity<MsListBinding> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private KtvHotMusicViewModel musicListLoader;
    private BaseAdapter<MusicInfo> songAdapter;

    public static void launch(Context context, boolean fromSeat) {
        // When the throttle reports this call as within its 500 ms interval, the call does
        // nothing.
        if (!ClickThrottle.isWithinInterval(500L)) {
            // The on-mic check only applies when fromSeat is true, so other callers open the
            // screen for any user.
            if (!AvRoomDataManager.get().isOnMic(AccountUtils.getCurrentUid()) && fromSeat) {
                new DialogManager(context).showOkDialog("只有麦上用户才可以点歌哦~", "确定");
                return;
            }
            Intent intent = new Intent(context, KtvSelectSongActivity.class);
            context.startActivity(intent);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void init() {
        initTitleBar("点歌台");
        musicListLoader = new KtvHotMusicViewModel(mBinding);
        mBinding.setViewModel(musicListLoader);
        mBinding.setClick(this);

        songAdapter = new BaseAdapter<>(R.layout.list_item_ktv_select, 14);
        songAdapter.setOnLoadMoreListener(this, mBinding.recyclerView);
        // Pull-to-refresh is turned off, so the list grows only through load-more.
        mBinding.refreshLayout.setEnabled(false);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recyclerView.setAdapter(songAdapter);
        // The first load passes false, and onLoadMoreRequested passes true for the pages after it.
        musicListLoader.loadData(this, false);
        songAdapter.setOnItemClickListener(this);
        mBinding.tvSongCount.setText("已点" + KtvMusicManager.INSTANCE.getMusicList().size());
        // The subscription is bound to the activity lifecycle, and events are observed on the main
        // thread because the handler writes to a view.
        RxBus.get().toObservable(MusicCountEvent.class).compose(bindToLifecycle()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(musicCountEvent -> mBinding.tvSongCount.setText("已点" + musicCountEvent.getCount()));
    }

    @Override
    public void onClick(View v) {
        // Only the search container and the song-list button are handled, and any other clicked id
        // is ignored.
        switch (v.getId()) {
            case R.id.container_search:
                KtvSearchSongActivity.start(context);
                break;
            case R.id.stv_ktv_song:
                KtvSongListActivity.start(context,true);
                break;

        }
    }

    @Override
    public void onLoadMoreRequested() {
        musicListLoader.loadData(this, true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!ClickThrottle.isWithinInterval(500L)) {
            if (!AvRoomDataManager.get().isOnMic(AccountUtils.getCurrentUid())) {
                getDialogManager().showOkDialog("只有麦上用户才可以点歌喔~", "确定");
            } else {
                // The tapped position indexes the adapter's data list directly to find the song
                // passed to the dialog.
                KtvSelectSongDialog.newInstance(context, (MusicInfo) adapter.getData().get(position)).show();
            }
        }
    }
}
