/*
 * Shows mic seats as nine rows whose strings are empty and unused. Each row's state comes from
 * AvRoomDataManager, looked up by the row's adapter position minus one. A free seat can be clicked
 * and sends its adapter index to clickObserver; a taken seat is not clickable.
 */
package com.dratavan.erban.avroom.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class UpMicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;
    private Consumer<Integer> clickObserver;

    public UpMicAdapter(Context context, Consumer<Integer> clickObserver) {
        super(R.layout.item_user_card_up_mic);
        this.context = context;
        this.clickObserver = clickObserver;
        List<String> list = new ArrayList<>();
        // The seat count is fixed at nine no matter how many mic positions the room reports.
        int count = 9;
        for (int i = 0; i < count; i++) {
            list.add("");
        }
        setNewData(list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindMicItem(helper, item);
    }

    protected void bindMicItem(BaseViewHolder holder, String item) {
        int index = holder.getAdapterPosition();
        // Adapter index 0 maps to mic position -1, the owner seat, and index 3 maps to mic 2. A
        // null queue entry returns early and leaves the row as it was last bound.
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(index - 1);
        if (roomQueueInfo == null) return;
        ImageView ivMic = holder.getView(R.id.iv_mic);
        if (roomQueueInfo.mChatRoomMember == null) {
            ivMic.setImageResource(R.drawable.icon_up_mic_false);
            holder.itemView.setClickable(true);
            holder.itemView.setOnClickListener(v -> {
                // The click sends the index captured at bind time to clickObserver right away.
                Single.just(index)
                        .subscribe(clickObserver);
            });
        } else {
            ivMic.setImageResource(R.drawable.icon_up_mic_ture);
            holder.itemView.setClickable(false);
        }
        TextView tvPos = holder.getView(R.id.tv_pos);
        // Row 0 gets a fixed owner label. Other rows format their adapter index, so row 3 shows 3
        // while its mic position is 2.
        if (index == 0) {
            tvPos.setText("房主位");
        } else {
            tvPos.setText(String.format(context.getResources().getString(R.string.which_mic_position), index));
        }
    }

}
