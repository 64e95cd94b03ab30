/*
 * Requests one room's ranking list for a rank type and target uid, then sends either the data or
 * an error code and message to the view. A single lambda receives either a result or a throwable
 * and picks one success case or one of three failure cases.
 */
package com.pelridor.xchat_core.room.presenter;

import android.annotation.SuppressLint;

import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.room.model.RoomContributeListModel;
import com.pelridor.xchat_core.room.view.IRoomContributeListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 房间贡献榜 presenter
 */
public class RoomContributeListPresenter extends BaseMvpPresenter<IRoomContributeListView> {

    /**
     * Taken from RoomContributeListModel.get() rather than constructed here.
     */
    private RoomContributeListModel model;

    public RoomContributeListPresenter() {
        model = RoomContributeListModel.get();
    }

    @SuppressLint("CheckResult")
    public void getSingleRoomRanking(int rankType, String targetUid) {
        model.getSingleRoomRanking(rankType, targetUid)
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a((result, throwable) -> {
                    // With no view attached, everything is discarded, including any throwable,
                    // which then goes unprinted.
                    if (getMvpView() == null) {
                        return;
                    }
                    if (throwable != null) {
                        throwable.printStackTrace();
                        getMvpView().getSingleRakingFail(-1, "获取榜单出现异常");
                    } else if(result != null && result.isSuccess()) {
                        getMvpView().getSingleRankingSuccess(result.getData());
                    } else if (result != null && !result.isSuccess()){
                        getMvpView().getSingleRakingFail(result.getCode(), result.getMessage());
                    } else {
                        getMvpView().getSingleRakingFail(-1, "获取榜单出现异常");
                    }
                });
    }

}
