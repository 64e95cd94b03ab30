/*
 * Shows blacklisted users in a RecyclerView where each row is a SwipeDeleteLayout whose content
 * can be slid left to reveal a remove button. setData hands in the list and onBindViewHolder fills
 * each row from it. A tap on a fully revealed remove button deletes that row from the same list,
 * then asks BlackListManager to remove the account on the server. The adapter also listens to
 * touches on every row's content, so pressing one row slides all other visible rows closed.
 */
package com.dratavan.erban.ui.im.avtivity;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnTouchListener {
    /**
     * Stored by reference in setData, so removals made in onClick also change the caller's list;
     * null until setData runs.
     */
    private List<NimUserInfo> userInfoList;
    /**
     * Used by onTouch to walk the rows that are currently attached.
     */
    private RecyclerView recyclerView;

    BlackListAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code rather than inflated here, and viewType is ignored because there
        // is only one kind of row.
        SwipeDeleteLayout swipeDeleteLayout = new SwipeDeleteLayout(parent.getContext());
        return new BlackListViewHolder(swipeDeleteLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BlackListViewHolder) {
           ((BlackListViewHolder) holder).bind(userInfoList.get(position));
        }
    }

    /**
     * Replaces the whole list and redraws every row; passing null shows nothing, because
     * getItemCount treats null as zero.
     */
    public void setData(List<NimUserInfo> userInfoList) {
        this.userInfoList = userInfoList;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public int getItemCount() {
        return userInfoList == null ? 0 : userInfoList.size();
    }

    class BlackListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView avatarView;
        private RelativeLayout contentLayout;
        private TextView nameView;
        private TextView removeView;
        private NimUserInfo userInfo;

        BlackListViewHolder(View v) {
            super(v);
            avatarView = v.findViewById(R.id.iv_avatar);
            contentLayout = v.findViewById(R.id.rl_content);
            // The adapter itself receives touches on the row content, so onTouch can close the
            // other rows.
            contentLayout.setOnTouchListener(BlackListAdapter.this);
            nameView = v.findViewById(R.id.tv_name);
            removeView = v.findViewById(R.id.tv_remove);
            removeView.setOnClickListener(this);
        }

        void bind(NimUserInfo userInfo) {
            this.userInfo = userInfo;
            ImageLoader.loadImage(itemView.getContext(), userInfo.getAvatar(), avatarView, true);
            nameView.setText(userInfo.getName());
            // Holders are recycled, so a row left slid open must be reset when it shows another
            // user.
            contentLayout.setTranslationX(0);
        }

        void closeSwipe() {
            // Slides the content back to the closed position over 70 ms.
            contentLayout.animate().setDuration(70).translationX(0).start();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_remove) {
                // 仅在删除按钮完全展开时响应
                if (contentLayout.getTranslationX() > -removeView.getWidth()) {
                    return;
                }
                if (CollectionUtils.isEmpty(userInfoList)) {
                    return;
                }
                // The row leaves the list and the adapter before the server replies.
                // getAdapterPosition still gives the old index because no other notify has run
                // yet. The server result only decides which toast is shown.
                if (userInfoList.remove(userInfo)) {
                    notifyItemRemoved(this.getAdapterPosition());
                    BlackListManager.getInstance()
                            .removeFromBlackList2(userInfo.getAccount())
                            .subscribe((result, error) -> {
                                if (error != null) {
                                    Toast.makeText(itemView.getContext(), "移除黑名单失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(itemView.getContext(), "移除黑名单成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        }
    }

    /**
     * Only ACTION_DOWN does any work, and false is always returned so the touch still reaches the
     * row's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int actiondId = event.getActionMasked();
        switch (actiondId) {
            case MotionEvent.ACTION_DOWN:
                // 按下时收起其他已展开的条目
                final int childCount = recyclerView.getChildCount();
                View child;
                for (int i = 0; i < childCount; i++) {
                    child = recyclerView.getChildAt(i);
                    final RecyclerView.ViewHolder childViewHolder
                            = recyclerView.getChildViewHolder(child);
                    if (childViewHolder instanceof BlackListViewHolder) {
                        // The pressed row is skipped, so every other row animates back to zero,
                        // including rows that are already closed.
                        if (((BlackListViewHolder) childViewHolder).contentLayout != v) {
                            ((BlackListViewHolder) childViewHolder).closeSwipe();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
}
