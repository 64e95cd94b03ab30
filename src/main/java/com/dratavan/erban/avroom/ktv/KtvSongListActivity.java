/*
 * Loads the song queue through KtvRoomMusicViewModel, which is bound to the layout as its
 * viewModel. The queue reloads on swipe-to-refresh and after each successful change. Row buttons
 * call KtvMusicManager: popMusic to move a song to the top and deleteUserChooseMusic to delete it.
 * Each result goes to a SongChangeObserver that carries the song and its KTV message subtype. On
 * success the observer shows a toast, posts a local KtvEvent for a delete, sends a KTV message
 * that IMNetEaseManager adds to the local message list, and reloads the queue.
 */
package com.dratavan.erban.avroom.ktv;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.BR;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.databinding.KtvMusicListBinding;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_core.room.ktv.event.KtvEvent;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.ClickThrottle;

/**
 * 已点歌曲: the room's chosen-song queue. The owner or an admin moves a song to the top; they or
 * the user who chose it delete it. Each change is told to the room by a KTV message.
 */
@ContentView(R.layout.activity_ktv_song_list)
public class KtvSongListActivity extends BaseBindingActivity<KtvMusicListBinding>
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {

    private KtvRoomMusicViewModel musicListLoader;
    private KtvSongListAdapter songAdapter;

    /**
     * @param fromSelectSong true when opened from the song selection page, which then is not
     *                       offered again in the title bar.
     */
    public static void start(Context context, boolean fromSelectSong) {
        // The launch is skipped when ClickThrottle reports a click within the last 500 ms.
        if (!ClickThrottle.isWithinInterval(500L)) {
            Intent intent = new Intent(context, KtvSongListActivity.class);
            intent.putExtra("fromSelectSong", fromSelectSong);
            context.startActivity(intent);
        }
    }

    @Override
    protected void init() {
        initTitleBar("已点歌曲");
        // The "点歌" action is added only when the page was not opened from song selection and a
        // title bar exists.
        if (!getIntent().getBooleanExtra("fromSelectSong", false) && mTitleBar != null) {
            mTitleBar.addAction(new TitleBar.TextAction("点歌") {
                @Override
                public void performAction(View view) {
                    KtvSelectSongActivity.launch(context, true);
                }
            });
        }
        musicListLoader = new KtvRoomMusicViewModel(mBinding);
        mBinding.setViewModel(musicListLoader);

        // The adapter starts with no data. Each row's layout gets its MusicInfo through binding
        // variable BR.musicInfo.
        songAdapter = new KtvSongListAdapter(R.layout.list_item_ktv_song, BR.musicInfo, null);
        songAdapter.setOnItemChildClickListener(this);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recyclerView.setAdapter(songAdapter);
        mBinding.swipeRefresh.setOnRefreshListener(this);
        // The first load is the same call that a swipe-to-refresh makes.
        musicListLoader.loadData(this, false);
    }

    @Override
    public void onRefresh() {
        musicListLoader.loadData(this, false);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter's data items are MusicInfo, so the row at position can be cast directly.
        MusicInfo musicInfo = (MusicInfo) adapter.getData().get(position);
        switch (view.getId()) {
            case R.id.stv_top:
                // The top button sends the ktv-top subtype, and the delete button below sends the
                // ktv-delete subtype; the observer uses this to decide the delete-only step.
                KtvMusicManager.INSTANCE.popMusic(musicInfo).subscribe(new SongChangeObserver(musicInfo, CustomAttachment.CUSTOM_MSG_SUB_KTV_TOP));
                break;
            case R.id.stv_delete:
                KtvMusicManager.INSTANCE.deleteUserChooseMusic(musicInfo).subscribe(new SongChangeObserver(musicInfo, CustomAttachment.CUSTOM_MSG_SUB_KTV_DELETE));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the server's answer; on success tells the room (272 deletes the song from every
     * queue, 275 announces the move) and reloads the list.
     */
    private class SongChangeObserver extends BeanObserver<String> {
        /**
         * Kept so that the room message and the delete event describe the song that was changed.
         */
        private final MusicInfo musicInfo;
        private final int operate;

        SongChangeObserver(MusicInfo musicInfo, int operate) {
            this.musicInfo = musicInfo;
            this.operate = operate;
        }

        @Override
        public void onSuccess(String message) {
            toast(message);
            if (operate == CustomAttachment.CUSTOM_MSG_SUB_KTV_DELETE) {
                // Only a delete posts KtvEvent type 5 with the song; a move to the top posts
                // nothing on RxBus.
                RxBus.get().post(KtvEvent.newInstance(5, musicInfo));
            }
            // If sending the message fails, the error is only printed, and the list still reloads
            // below.
            KtvViewHelper.sendMusicMessage(operate, musicInfo)
                    .subscribe(chatRoomMessage -> IMNetEaseManager.get().addMessages(chatRoomMessage),
                            Throwable::printStackTrace);
            musicListLoader.loadData(KtvSongListActivity.this, false);
        }

        @Override
        public void onErrorMsg(String msg) {
            // On failure only the message is shown; the list is not reloaded.
            toast(msg);
        }
    }
}
