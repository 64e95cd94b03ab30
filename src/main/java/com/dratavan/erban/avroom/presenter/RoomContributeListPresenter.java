/*
 * Fetches one room's contribution ranking off the main thread and reports it to the attached
 * ContributeView. On success the view gets the ranking data; otherwise it gets a code and a
 * message. The only state is the model instance obtained at construction.
 */
package com.dratavan.erban.avroom.presenter;

import android.annotation.SuppressLint;

import com.dratavan.erban.avroom.view.ContributeView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.room.model.RoomContributeListModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RoomContributeListPresenter extends BaseMvpPresenter<ContributeView> {
    private RoomContributeListModel model;

    public RoomContributeListPresenter() {
        model = RoomContributeListModel.get();
    }

    @SuppressLint("CheckResult")
    public void loadSingleRoomRanking(int type, String roomUid) {
        // The request runs on the io scheduler and the callback on the main thread, so the view is
        // only touched from the UI thread.
        model.getSingleRoomRanking(type, roomUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result, throwable) -> {
                    // If the view has detached, the result is dropped before any branch runs, so
                    // neither errors nor data reach a missing view.
                    if (getMvpView() == null) {
                        return;
                    }
                    if (throwable != null) {
                        throwable.printStackTrace();
                        getMvpView().onContributeUpdated(-1, "获取榜单出现异常");
                    } else {
                        if (result != null && result.isSuccess()) {
                            getMvpView().showContributeData(result.getData());
                        } else if(result != null && !result.isSuccess()) {
                            getMvpView().onContributeUpdated(result.getCode(), result.getMessage());
                        }  else {
                            getMvpView().onContributeUpdated(-1, "获取榜单出现异常");
                        }
                    }
                });
    }
}
