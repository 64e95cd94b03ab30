/*
 * Mic-grid adapter for the KTV room: nine items in two rows of a horizontal grid, with the mic -1
 * seat as a large item in the middle. spanOrder maps each adapter position to the base class's
 * position before the usual queue lookup. Each seated member is marked with a singer icon when
 * they are the singer of KtvMusicManager's current music. A MusicCountEvent on RxBus triggers a
 * full refresh on the main thread, from construction until detach and again after a reattach.
 */
package com.dratavan.erban.avroom.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.ktv.KtvMusicManager;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.ktv.event.MusicCountEvent;
import com.dratavan.xchat_android_core.utils.StringUtils;
import com.dratavan.xchat_android_library.rxbus.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class KtvMicAdapter extends AbstractMicAdapter {

    private ViewGroup.LayoutParams largeParams;
    private ViewGroup.LayoutParams smallParams;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    //外圈顺序和真实顺序不同，这里做转换
    private int[] spanOrder = new int[]{1, 5, 2, 6, 0, 3, 7, 4, 8};

    public KtvMicAdapter(Context context) {
        super(context);
        // Small seats are 18.75% of the screen width, e.g. 202 px on a 1080 px screen, and 80 dp
        // tall. The large centre seat is a quarter of the width, 270 px there, and 160 dp tall,
        // matching its two-row span.
        int itemWidth = (int) (ScreenUtil.screenWidth * 0.1875);
        smallParams = new ViewGroup.LayoutParams(itemWidth, DensityUtil.dip2px(context, 80.0));
        largeParams = new ViewGroup.LayoutParams(ScreenUtil.screenWidth / 4, DensityUtil.dip2px(context, 160.0));

        disposables.add(RxBus.get().toObservable(MusicCountEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(musicCountEvent -> notifyDataSetChanged()));
    }

    @Override
    public void setupRecyclerView(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Position 4 fills both rows of its column; every other position takes one row.
                return i == 4 ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1, used only at position 4, inflates the large centre layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType == 1
                ? R.layout.item_ktv_boss_micro
                : R.layout.list_item_ktv_micro, parent, false);

        return new KtvMicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The grid fills each column's two rows before moving on: positions 0-3 sit in the first
        // two columns, 4 alone in the third, and 5-8 in the last two. spanOrder makes the top row
        // mics 0, 1, 2, 3 and the bottom row 4, 5, 6, 7. Position 4 maps to 0, which is mic -1.
        int pos = spanOrder[position];
        RoomQueueInfo entry = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(pos - 1); //去除掉房间信息位置
        // Size is set on every bind; only position 4 gets the large params.
        holder.itemView.setLayoutParams(position == 4 ? largeParams : smallParams);
        if (entry != null) {
            MicViewHolder micHolder = ((MicViewHolder) holder);
            micHolder.bind(entry, pos - 1);
        } else {
            ((MicViewHolder) holder).reset();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 4 ? 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Re-subscribes only when a detach has emptied the composite, so the first attach after
        // construction adds no second subscription.
        if (disposables.size() == 0) {
            disposables.add(RxBus.get().toObservable(MusicCountEvent.class)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(musicCountEvent -> notifyDataSetChanged()));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The subscription is made in the constructor and made again when this same adapter is
        // reattached.
        disposables.clear();
    }

    /**
     * Shared mic holder plus a singer icon.
     */
    class KtvMicViewHolder extends MicViewHolder {

        ImageView singerImage;

        KtvMicViewHolder(View itemView) {
            super(itemView);

            singerImage = (ImageView) itemView.findViewById(R.id.iv_singer);
        }

        @Override
        public void reset() {
            super.reset();
            singerImage.setVisibility(View.GONE);
        }

        @Override
        void bind(RoomQueueInfo queueInfo, int position) {
            super.bind(queueInfo, position);
            // Runs after super.bind, whose own private headwear binding still runs; this method
            // only toggles the singer icon.
            bindHeadWear(queueInfo.mChatRoomMember);
        }

        private void bindHeadWear(ChatRoomMember member) {
            // The icon shows when the current music's uid equals the member's account converted by
            // StringUtils.toLong; a seat without a member hides it.
            if (member != null && KtvMusicManager.INSTANCE.getCurrMusic().getUid() == StringUtils.toLong(member.getAccount())) {
                singerImage.setVisibility(View.VISIBLE);
            } else {
                singerImage.setVisibility(View.GONE);
            }

        }
    }
}
