package com.dratavan.erban.avroom.view;

import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterInfo;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * <p> 操作区的view </p>
 *
 */
public interface RoomActionView extends MvpView {

    /**
     * 显示标题
     *
     * @param title
     */
    void showTitle(String title);

    /**
     * 显示房间公告
     *
     * @param notice
     */
    void showNotice(String notice);

    /**
     * 显示消息
     *
     * @param msgType
     * @param message
     */
    void showMessage(int msgType, String message);

    /**
     * 显示错误
     *
     * @param msg
     */
    void showError(String msg);

    /**
     * 设置当前页
     *
     * @param curPageIndex
     */
    void setCurrentPage(int curPageIndex);

    /**
     * 显示加载对话框
     */
    void showLoading2();

    /**
     * 显示信息
     *
     * @param roomInfo
     */
    void showRoomInfo(RoomInfo roomInfo);

    /**
     * 更新房间信息
     *
     * @param roomInfo
     */
    void updateRoomInfo(RoomInfo roomInfo);

    /**
     * 隐藏加载对话框
     */
    void hideLoading();

    /**
     * 房间关闭
     */
    void onRoomClosed();

    /**
     * Shows the given action dialog entries in the action area.
     */
    void showActionDialogs(List<ActionDialogInfo> dialogs);

    /**
     * Shows the given monster info in the action area.
     */
    void showMonsterInfo(MonsterInfo monsterInfo);
}
