/*
 * Shows recommended rooms with item_room_recommended. convert forwards each HomeRoom to
 * bindRoomView, which fills the RoomItemView found by riv_room_view. It turns the live flag off
 * each time before setting the room.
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
 * <p> 推荐房间列表的Adapter </p>
 */

public class RecommendAdapter extends BaseQuickAdapter<HomeRoom, BaseViewHolder> {
    private Context context;
    public RecommendAdapter(Context context, @Nullable List<HomeRoom> data) {
        super(R.layout.item_room_recommended, data);
        this.context = context;
    }

    /**
     * 绑定房间信息
     * @param helper
     * @param room
     */
    protected void bindRoomView(BaseViewHolder helper, HomeRoom room){
        // Unlike the home-list adapters there is no null check here, so a null item reaches
        // setRoomInfo as is.
        RoomItemView roomItemView = helper.getView(R.id.riv_room_view);
        // Runs on every bind, before the room info, so a recycled row never keeps a different flag
        // value.
        roomItemView.setShowLiving(false);
        roomItemView.setRoomInfo(room);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRoom item) {
        bindRoomView(helper,item);
    }
}
