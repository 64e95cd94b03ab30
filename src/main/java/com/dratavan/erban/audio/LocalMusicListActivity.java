/*
 * Shows the songs PlayerModel finds on the device through LocalMusicAdapter. The screen only
 * redraws the rows on each PlayerEvent. The right title-bar button and the empty view's button are
 * hidden, as there is no further page to open from here.
 */
package com.dratavan.erban.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.audio.adapter.LocalMusicAdapter;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.TitleMusicBinding;
import com.dratavan.xchat_android_core.player.PlayerModel;
import com.dratavan.xchat_android_core.player.bean.LocalMusicInfo;
import com.dratavan.xchat_android_core.player.event.PlayerEvent;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.rxbus.RxBus;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The songs on the device, each added to or removed from the play list.
 */
@ContentView(R.layout.activity_local_music_list)
public class LocalMusicListActivity extends BaseBindingActivity<TitleMusicBinding> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LocalMusicListActivity.class));
    }

    @SuppressLint("CheckResult")
    @Override
    protected void init() {
        mBinding.titleMusicLayout.ivBackBtn.setOnClickListener(this);
        // The shared title layout has a right button, which has no use on this page.
        mBinding.titleMusicLayout.ivOptionRight.setVisibility(View.GONE);
        mBinding.bgMusicEmptyLayout.tvEmptyOption.setVisibility(View.GONE);

        // The device songs are read once, in init, so songs added to the device later appear only
        // when the screen is opened again. songs is dereferenced below, so this call must not
        // return null.
        List<LocalMusicInfo> songs = PlayerModel.get().requestLocalMusicInfos();
        LocalMusicAdapter adapter = new LocalMusicAdapter(this);
        adapter.setMusicList(songs);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recyclerView.setAdapter(adapter);
        // An empty result shows the empty view in place of the list; the adapter still gets the
        // empty list.
        mBinding.bgMusicEmptyLayout.getRoot().setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        mBinding.recyclerView.setVisibility(songs.isEmpty() ? View.GONE : View.VISIBLE);
        // Redraws the add buttons when a song joins or leaves the play list.
        RxBus.get().toObservable(PlayerEvent.class).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> adapter.notifyDataSetChanged());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }
}
