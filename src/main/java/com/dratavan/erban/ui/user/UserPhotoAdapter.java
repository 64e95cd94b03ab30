/*
 * Shows a user's photos in a RecyclerView, and adds an extra leading slot at position 0 when
 * displayType is 0 and the shown uid is the logged-in user. The leading slot uses its own layout
 * and shifts every photo index by one. getItemCount, getItemViewType, createHolder and bindPhoto
 * all ask showAddItem, so row counts, view types and index offsets stay in step. Taps go to an
 * optional listener with the adapter position, the photo (null for the leading slot) and whether
 * the viewer owns the profile.
 */
package com.dratavan.erban.ui.user;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.RectRoundImageView;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;

import io.realm.RealmList;

public class UserPhotoAdapter extends RecyclerView.Adapter<UserPhotoAdapter.PhotoViewHolder> {
    private RealmList<UserPhoto> photos;
    private int displayType;
    private boolean isSelf;
    /**
     * Read only when a holder is inflated, so set it before the list is attached; holders already
     * created keep their layout.
     */
    private boolean smallStyle = false;
    private OnPhotoClickListener listener;

    /**
     * @param photos      照片List
     * @param displayType 当前显示类型
     * @param uid         对于多来说，可能是在个人资料详情，也可能在自身的资料页
     */
    public UserPhotoAdapter(RealmList<UserPhoto> photos, int displayType, long uid) {
        this.photos = photos;
        this.displayType = displayType;
        // A uid of 0 never counts as self, even when the current uid is also 0.
        this.isSelf = AuthModel.get().getCurrentUid() == uid && uid != 0L;
    }

    public void setSmallStyle(boolean smallStyle) {
        this.smallStyle = smallStyle;
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int position, UserPhoto photo, boolean isSelf);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener l) {
        this.listener = l;
    }

    public PhotoViewHolder createHolder(ViewGroup parent, int vType) {
        PhotoViewHolder holder;
        View v;
        if (showAddItem()) {
            // In add-slot mode, view type 100 (position 0 only) gets the edit layout; type 101
            // gets the small or normal photo layout, chosen by smallStyle.
            if (vType != 101) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_photo_edit, parent, false);
            } else {
                if (smallStyle) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_photo_small, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_photo, parent, false);
                }
            }
        } else {
            if (smallStyle) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_photo_small, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_photo, parent, false);
            }
        }
        holder = new PhotoViewHolder(v);
        return holder;
    }

    public void bindPhoto(PhotoViewHolder holder, int position) {
        UserPhoto photo = null;
        // In add-slot mode, position 0 loads no image and leaves photo null.
        if (showAddItem()) {
            // 开头有个为添加的条目
            if (position > 0) {
                // Shift past the leading slot: position 3 reads photos.get(2).
                photo = photos.get(position - 1);
                ImageLoader.loadPhoto(holder.itemView.getContext(), photo.getPhotoUrl(), holder.photoView);
            }
        } else {
            photo = photos.get(position);
            ImageLoader.loadPhoto(holder.itemView.getContext(), photo.getPhotoUrl(), holder.photoView);
        }
        // Effectively final copy so the lambda can capture it; the position is captured at bind
        // time as well.
        UserPhoto clickedPhoto = photo;
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPhotoClick(position, clickedPhoto, isSelf);
            }
        });
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        // A null list gives 0 rows, so the add slot is hidden too. With 4 photos in add-slot mode
        // the count is 5.
        if (photos != null) {
            int realSize = photos.size();
            itemCount = showAddItem() ? realSize + 1 : realSize;
        }
        return itemCount;
    }

    private boolean showAddItem() {
        return displayType == 0 && isSelf;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with createHolder: only the first row in add-slot mode is type 100.
        if (showAddItem() && position == 0) {
            return 100;
        }
        return 101;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        bindPhoto(holder, position);
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private RectRoundImageView photoView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (RectRoundImageView) itemView.findViewById(R.id.iv_user_photo);
        }
    }
}
