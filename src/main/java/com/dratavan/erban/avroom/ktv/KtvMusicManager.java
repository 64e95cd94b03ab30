/*
 * Keeps one shared KTV song queue for the current room: the chosen songs in mData and the song now
 * being sung in currMusic. reset() subscribes to KtvEvent on RxBus and reloads the queue from the
 * server, so it must run before any events are handled. handleKtvEvent then edits the queue for
 * each event and posts a MusicCountEvent so screens can show the count. When the current user's
 * song becomes current, startMv starts the stream, polls the play position and calls switchSong
 * once the song has ended. The public Single methods pass room and user ids to KtvModel and leave
 * subscription to the caller.
 */
package com.dratavan.erban.avroom.ktv;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dratavan.erban.utils.AccountUtils;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RtcEngineManager;
import com.dratavan.xchat_android_core.room.ktv.KtvModel;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_core.room.ktv.bean.RoomMusicInfo;
import com.dratavan.xchat_android_core.room.ktv.event.KtvEvent;
import com.dratavan.xchat_android_core.room.ktv.event.MusicCountEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public enum KtvMusicManager {
    INSTANCE;

    /**
     * Null when no song is being sung; readers should use getCurrMusic(), which never returns
     * null.
     */
    private MusicInfo currMusic;
    private final ArrayList<MusicInfo> mData = new ArrayList<>();
    private Disposable switchDisposable;
    private Disposable startDisposable;
    private Disposable dataDisposable;
    private Disposable ktvDisposable;

    /**
     * Play position seen on the previous one-second tick of startMv's poll; set to -1 before each
     * poll so the first "unchanged position" check cannot pass.
     */
    private double currPlayPos;

    /**
     * Disposing the old subscription first keeps repeated resets from handling each event more
     * than once.
     */
    public void reset() {
        dispose(ktvDisposable);

        ktvDisposable = RxBus.get().toObservable(KtvEvent.class)
                    .subscribe(this::handleKtvEvent);
        initData();
    }

    /**
     * On failure the local queue is emptied and a count of 0 is posted. On success the queue is
     * replaced through setData. Then, if the owner is not on mic and the queue has songs, the
     * first song chosen by the current user is looked for; if one exists, all of that user's
     * choices are deleted on the server. When no such song exists, toSingle() fails and the empty
     * error handler swallows that failure.
     */
    private void initData() {
        dispose(dataDisposable);
        dataDisposable = KtvModel.get().getRoomMusic(AccountUtils.getRoomUid())
                .compose(RxHelper.handleBeanData())
                .doOnError((Throwable e) -> {
                    mData.clear();
                    currMusic = null;
                    RxBus.get().post(new MusicCountEvent(mData.size()));
                })
                .doOnSuccess(this::setData)
                .filter((RoomMusicInfo info) -> !AvRoomDataManager.get().isOwnerOnMic() && !CollectionUtils.isEmpty(info.getUserChooseMusicVos()))
                .toObservable()
                .flatMap((RoomMusicInfo info) -> Observable.fromIterable(info.getUserChooseMusicVos()))
                .filter((MusicInfo info) -> info.getUid() == AccountUtils.getCurrentUid())
                .firstElement()
                .toSingle()
                .flatMap((MusicInfo t1) -> deleteUserAllChooseMusic())
                .subscribe((s) -> {

                }, (e) -> {

                });
    }

    /**
     * Replaces the whole local queue with the server snapshot. The posted KtvEvent of type 11 also
     * reaches handleKtvEvent, which falls to the default case and posts the count again.
     */
    public void setData(RoomMusicInfo info) {
        mData.clear();
        currMusic = info.getSingingMusicVo();
        if (!CollectionUtils.isEmpty(info.getUserChooseMusicVos())) mData.addAll(info.getUserChooseMusicVos());
        RxBus.get().post(KtvEvent.newInstance(11, null));
        RxBus.get().post(new MusicCountEvent(mData.size()));
    }

    /**
     * Every branch ends by posting the queue size, so count listeners stay in step even for types
     * that change nothing.
     */
    private void handleKtvEvent(KtvEvent event) {
        com.coorchice.library.utils.LogUtils.d(event.toString());
        MusicInfo musicInfo = event.getMusicInfo();
        switch (event.getType()) {
            case 1:
            case 7:
                // Types 1 and 7 stop any pending start or poll, stop the stream and drop all local
                // state.
                dispose(startDisposable);
                RtcEngineManager.get().stopPush();
                RtcEngineManager.get().setLive(false);
                mData.clear();
                currMusic = null;
                break;
            case 2:
                // Before the new song takes over, the outgoing current song is removed from the
                // queue. startMv then runs only if the new song belongs to the current user.
                if (currMusic != null) {
                    mData.remove(currMusic);
                }
                currMusic = musicInfo;
                RtcEngineManager.get().stopPush();
                startMv(musicInfo);
                break;
            case 3:
                if (musicInfo != null) {
                    mData.remove(musicInfo);
                }
                break;
            case 4:
                if (musicInfo != null) {
                    mData.add(musicInfo);
                }
                break;
            case 5:
                if (musicInfo != null) {
                    mData.remove(musicInfo);
                }
                break;
            case 6:
                if (musicInfo != null) {
                    // Removes every queued song whose uid matches the event's song, not only that
                    // song, using the iterator so the list can be edited while it is walked.
                    Iterator<MusicInfo> iterator = mData.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getUid() == musicInfo.getUid()) {
                            iterator.remove();
                        }
                    }
                }
                break;
            case 12:
                com.coorchice.library.utils.LogUtils.d("MUSIC_COMPLETE");
                break;
            default:
                break;
        }
        RxBus.get().post(new MusicCountEvent(mData.size()));
    }

    /**
     * Runs only for the current user's own song. After a 2 s delay, the single item passes only if
     * KtvView is preparing and the song is still the user's; otherwise nothing is emitted and
     * nothing starts. Once started, it ticks every second on the main thread, skips ticks until
     * pushing has begun, and switches the song on the first tick that looks finished.
     */
    private void startMv(MusicInfo info) {


        if (info != null && AccountUtils.getCurrentUid() == info.getUid()) {
            dispose(startDisposable);
            currPlayPos = -1;
            startDisposable = Observable.just(0)
                    .subscribeOn(Schedulers.io())
                    .delay(2, TimeUnit.SECONDS)
                    .skipWhile((Integer s) -> !KtvView.isPreparing || AccountUtils.getCurrentUid() != getCurrMusic().getUid())
                    .doOnNext((Integer integer) -> RtcEngineManager.get().startMv(info.getMusicUrl()))
                    .flatMap((Integer t1) -> Observable.interval(0, 1, TimeUnit.SECONDS))
                    .observeOn(AndroidSchedulers.mainThread())
                    .skipWhile((Long t) -> !RtcEngineManager.get().isPush())
                    .filter((Long t1) -> RtcEngineManager.get().getPlayPos() > 0.99
                            || RtcEngineManager.get().getPlayPos() > 0.94
                            && RtcEngineManager.get().isPlaying()
                            && currPlayPos == (currPlayPos =  RtcEngineManager.get().getPlayPos())
                    )
                    .take(1)
                    .subscribe((Long s) -> switchSong(false));
        }
    }

    /**
     * The song is queued under the current user's uid. popMusic and deleteUserChooseMusic instead
     * use the song's own uid.
     */
    public Single<String> addMusic(MusicInfo info) {
        return KtvModel.get().chooseMusic(info.getMusicId(),
                AccountUtils.getCurrentUid(),
                AccountUtils.getRoomUid());
    }

    public Single<String> popMusic(MusicInfo info) {
        return KtvModel.get().popMusic(info.getMusicId(),
                info.getUid(),
                AccountUtils.getRoomUid());
    }

    public Single<Boolean> switchMusic() {
        return KtvModel.get().switchMusic(AccountUtils.getRoomUid());
    }

    ///////////////////////////  User /////////////////////////////

    public Single<String> deleteUserChooseMusic(MusicInfo info) {
        return KtvModel.get().deleteUserChooseMusic(info.getMusicId(), info.getUid(), AccountUtils.getRoomUid());
    }

    public Single<String> deleteRoomAllChooseMusic() {
        return KtvModel.get().deleteRoomAllChooseMusic(AccountUtils.getRoomUid());
    }


    public Single<String> deleteUserAllChooseMusic() {
        return deleteUserAllChooseMusic(AccountUtils.getRoomUid());
    }

    public Single<String> deleteUserAllChooseMusic(long roomUid) {
        return KtvModel.get().deleteUserAllChooseMusic(AccountUtils.getCurrentUid(),
                roomUid
                ).doOnSuccess((ret) -> {
                    // after leaving the room the message cannot go out: that error is only printed
                    KtvViewHelper.sendMusicMessage(CustomAttachment.CUSTOM_MSG_SUB_KTV_DELETE_USER_ALL, null)
                    .subscribe((imMsg) -> RxBus.get().post(KtvEvent.newInstance(6, null)), Throwable::printStackTrace);
                });
    }

    /**
     * The current song is captured before the server switch, so the IM message names the song that
     * ended even if currMusic changes meanwhile. isRemove picks the SWITCH message subtype over
     * FINISH. The sent message is added to IMNetEaseManager so it shows locally.
     */
    public void switchSong(boolean isRemove) {
        final MusicInfo currMusic = getCurrMusic();
        dispose(switchDisposable);
        switchDisposable = INSTANCE.switchMusic()
                .flatMap((Boolean success) -> KtvViewHelper.sendMusicMessage(isRemove ? CustomAttachment.CUSTOM_MSG_SUB_KTV_SWITCH : CustomAttachment.CUSTOM_MSG_SUB_KTV_FINISH, currMusic))
                .subscribe(message -> IMNetEaseManager.get().addMessages(message), Throwable::printStackTrace);
    }

    public Single<String> musicError(int code, String message) {
        return KtvModel.get().musicError(code, AccountUtils.getCurrentUid(), message);
    }

    private void dispose(@Nullable Disposable t) {
        if (t != null) t.dispose();
    }

    @NonNull
    public List<MusicInfo> getMusicList() {
        // Returns the live internal list, so callers see later changes and any edits they make
        // change the manager's queue.
        return mData;
    }

    @NonNull
    public MusicInfo getCurrMusic() {
        // Falls back to a fresh MusicInfo so callers such as startMv's uid check can read fields
        // without null checks.
        return currMusic == null ? new MusicInfo() : currMusic;
    }
}
