/*
 * Gets the current user into their own room. requestRoom fetches the user's room info, and
 * handleRoomInfo then either shows that room, opens a fresh one when the info is missing or
 * invalid, or quits it first through quitRoomForService when its type differs from roomType.
 * Results reach the MainView as numbered states through showState: 1 with a RoomInfo, 3 with a
 * message, and 4 with the current room. getRoomView substitutes an EmptyMainView when no view is
 * attached, so callbacks that arrive late do nothing. The presenter registers with EventBus on
 * create, unregisters on destroy, and refreshes the view on MarketVerifyUpdateEvent.
 */
package com.dratavan.erban.home.presenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.view.MainView;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.market_verify.event.MarketVerifyUpdateEvent;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_library.base.MvpView;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 处理 Main 相关数据，如进入房间
 */
public class MainFragmentPresenter extends BaseMvpPresenter<MainView> {
    private static final String TAG = MainFragmentPresenter.class.getSimpleName();

    private CompositeDisposable disposables;

    /**
     * The room type used by reopenRoom and compared in handleRoomInfo; every entry point resets it
     * to RoomInfo.ROOMTYPE_HOME_PARTY first.
     */
    private int roomType = RoomInfo.ROOMTYPE_HOME_PARTY;
    /**
     * Used only by exitRoom; every other room call goes through AvRoomModel.get().
     */
    private final AvRoomModel avRoomModel = new AvRoomModel();

    @Override
    public MainView getMvpView() {
        // Overridden so calls here never get null; getRoomView reads super.getMvpView, which keeps
        // this override from calling itself.
        return getRoomView();
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
        // Guarded so a repeated create keeps the existing container.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        // Registration is what lets onMarketVerifyUpdateEvent receive events; EventBus rejects
        // registering the same object twice, so create must not run again before destroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        // Unregistering stops EventBus from holding and calling this presenter after destroy.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    public void requestRoom() {
        roomType = RoomInfo.ROOMTYPE_HOME_PARTY;
        long uid = AuthModel.get().getCurrentUid();
        // The uid is sent as a string; success is handed to handleRoomInfo, and failure shows
        // state 3 with the error text.
        AvRoomModel.get().requestRoomInfoFromService(String.valueOf(uid),
                new CallBack<RoomInfo>() {
                    @Override
                    public void onSuccess(RoomInfo roomInfo) {
                        onRoomInfoLoaded(roomInfo);
                    }

                    public void onRoomInfoLoaded(RoomInfo roomInfo) {
                        handleRoomInfo(roomInfo);
                    }

                    @Override
                    public void onFail(int code, String error) {
                        getRoomView().showState(3, error);
                    }
                });
    }

    public void exitRoom() {
        roomType = RoomInfo.ROOMTYPE_HOME_PARTY;
        // On success the room is reopened with that roomType; on failure the view gets state 3.
        avRoomModel.exitRoom(new CallBack<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo roomInfo) {
                onExitRoomResult(roomInfo);
            }

            public void onExitRoomResult(RoomInfo roomInfo) {
                reopenRoom();
            }

            @Override
            public void onFail(int code, String error) {
                getRoomView().showState(3, error);
            }
        });
    }

    /**
     * Reached when the user's valid room has a type other than roomType; after the server-side
     * quit succeeds, a room is opened with the reset roomType, and a failure only reports the
     * error as state 3.
     */
    private void quitRoomForService() {
        roomType = RoomInfo.ROOMTYPE_HOME_PARTY;
        AvRoomModel.get().quitRoomForOurService(new CallBack<String>() {
            @Override
            public void onSuccess(String s) {
                onQuitRoomResult(s);
            }

            public void onQuitRoomResult(String resp) {
                reopenRoomAfterQuit();
            }

            @Override
            public void onFail(int code, String error) {
                showToast(error);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void reopenRoom() {
        // Opens a room for the current uid with roomType and four null extra arguments; the result
        // is bound to the presenter lifecycle.
        AvRoomModel.get().openRoom(AuthModel.get().getCurrentUid(), roomType, null, null, null, null)
                .compose(bindToLifecycle())
                .subscribe(((result, throwable) -> {
                    // A thrown error shows its message. A successful result shows its data as
                    // state 1. Code 1500 shows AvRoomDataManager's current room as state 4, any
                    // other failure shows its error text, and a null result with no error shows a
                    // generic message.
                    if (throwable != null) {
                        showError(throwable.getMessage());
                    } else if (result != null && result.isSuccess()) {
                        showRoom(result.getData());
                    } else if (result != null && !result.isSuccess()) {
                        if (result.getCode() == 1500) {
                            showCurrentRoom(AvRoomDataManager.get().mCurrentRoomInfo);
                        } else {
                            showError(result.getError());
                        }
                    } else {
                        showError("未知错误");
                    }
                }));
    }

    private void reopenRoomAfterQuit() {
        reopenRoom();
    }

    private void handleRoomInfo(RoomInfo roomInfo) {
        // Null info, or info failing isValid, leads to opening a room. A valid room of another
        // type is quit first, and a valid room of the matching type is shown as state 1. For
        // example, with roomType ROOMTYPE_HOME_PARTY and a valid room of a different type, the
        // path is quitRoomForService, then reopenRoom.
        if (roomInfo != null) {
            if (roomInfo.isValid()) {
                if (roomInfo.getType() != roomType) {
                    quitRoomForService();
                } else {
                    getRoomView().showState(1, roomInfo);
                }
            } else {
                reopenRoom();
            }
        } else {
            reopenRoom();
        }
    }

    public MainView getRoomView() {
        // A new no-op EmptyMainView is created on each call that finds no view attached.
        return super.getMvpView() == null ? new MainView.EmptyMainView() : super.getMvpView();
    }

    private void showToast(String message) {
        // Uses the same state 3 as showError, so the view cannot tell a toast from an error.
        getRoomView().showState(3, message);
    }

    private void showRoom(RoomInfo roomInfo) {
        getRoomView().showState(1, roomInfo);
    }

    private void showError(String message) {
        getRoomView().showState(3, message);
    }

    private void showCurrentRoom(RoomInfo roomInfo) {
        getRoomView().showState(4, roomInfo);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the view can refresh directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarketVerifyUpdateEvent(MarketVerifyUpdateEvent event) {
        //市场版本验证结果
        getRoomView().refresh();
    }

}
