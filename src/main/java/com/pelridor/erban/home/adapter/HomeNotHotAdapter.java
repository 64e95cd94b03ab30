/*
 * Shows non-hot home rooms with list_item_home_no_hot_layout. convert forwards each HomeRoom to
 * bindRoomView, which fills the row's RoomItemView from riv_room_view. It matches the hot-room
 * adapter except for the layout.
 */
package com.pelridor.erban.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelridor.erban.R;
import com.pelridor.erban.ui.widget.RoomItemView;
import com.pelridor.xchat_core.home.bean.HomeRoom;

import java.util.List;

/**
 * <p> 首页非热门房间列表的Adapter</p>
 */

public class HomeNotHotAdapter extends BaseQuickAdapter<HomeRoom, BaseViewHolder> {
    private Context context;
    /**
     * A null data list is allowed, since BaseQuickAdapter then starts from an empty list.
     */
    public HomeNotHotAdapter(Context context, @Nullable List<HomeRoom> data) {
        super(R.layout.list_item_home_no_hot_layout, data);
        this.context = context;
    }

    /**
     * 绑定房间信息
     * @param baseViewHolder
     * @param room
     */
    protected void bindRoomView(BaseViewHolder baseViewHolder, HomeRoom room){
        // Null rooms are skipped rather than passed to setRoomInfo.
        if (room!=null){
            RoomItemView roomItemView = baseViewHolder.getView(R.id.riv_room_view);
            roomItemView.setRoomInfo(room);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRoom item) {
        bindRoomView(helper,item);
    }
}
