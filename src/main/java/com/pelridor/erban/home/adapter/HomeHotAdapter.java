/*
 * Shows hot home rooms, one row per HomeRoom, inflated from list_item_home_hot_normal.
 * BaseQuickAdapter calls convert for each row as it is bound, and convert hands the holder and
 * room to bindRoomView. That method passes the room to the RoomItemView found by riv_room_view.
 */
package com.pelridor.erban.home.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelridor.erban.R;
import com.pelridor.erban.ui.widget.RoomItemView;
import com.pelridor.xchat_core.home.bean.HomeRoom;

import java.util.List;

/**
 * <p> 首页热门房间列表的Adapter </p>
 */

public class HomeHotAdapter extends BaseQuickAdapter<HomeRoom, BaseViewHolder> {
    private Context context;
    public HomeHotAdapter(Context context,List<HomeRoom> data) {
        super(R.layout.list_item_home_hot_normal, data);
        this.context = context;
    }

    /**
     *  设置房间信息
     * @param room
     */
    protected void bindRoomView(BaseViewHolder baseViewHolder,HomeRoom room){
        // A null room skips binding, so a recycled row keeps whatever the RoomItemView last
        // showed.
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
