/*
 * Grid adapter for a user's photos with an extra add-photo cell in front. Position 0 is the add
 * button, and position n shows photos.get(n - 1), so getCount is the photo count plus one, or 1
 * when the list is null. Taps on a photo or on its delete badge reach the PhotoActionListener with
 * the grid position, not the list index, so the listener has to subtract one itself. setEditable
 * and setPhotos only store values, and cells pick them up the next time getView runs for them.
 */
package com.dratavan.erban.ui.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

    /**
     * When true, photo cells show their delete badge. The add cell hides it either way.
     */
    private boolean editable;

    private Context context;
    private List<UserPhoto> photos;
    private PhotoActionListener callback;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public interface PhotoActionListener{
        void onPhotoClick(int position);
        void onDeleteClick(int position);
    }


    public PhotoGridAdapter(Context context, List<UserPhoto> photos, PhotoActionListener listener) {
        super();
        this.context = context;
        this.photos = photos;
        this.callback = listener;
    }

    @Override
    public int getCount() {
        // A null list still yields one cell so the add button shows. Three photos give 4 cells.
        return photos == null ? 1 : photos.size() +1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        PhotoViewHolder photoViewHolder;
        // A fresh cell stores its two views in its tag, and a recycled cell reads them back
        // instead of looking them up again.
        if(view == null){
            photoViewHolder = new PhotoViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_item_user_photos_modify, null);

            photoViewHolder.photoView = (RoundedImageView) view.findViewById(R.id.iv_user_photo);
            photoViewHolder.deleteView = (ImageView) view.findViewById(R.id.iv_photo_delete);
            view.setTag(photoViewHolder);
        }else {
            photoViewHolder = (PhotoViewHolder) view.getTag();
        }

        // Listeners are reset on every bind because a recycled cell may have served another
        // position. The final position is captured for the click.
        photoViewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.onPhotoClick(position);
                }
            }
        });
        photoViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDeleteClick(position);
                }
            }
        });

        // Cell 0 shows the add icon and hides delete. The photo branch sets delete visibility both
        // ways, so a recycled cell does not keep its old state.
        if(position == 0){
            photoViewHolder.photoView.setImageResource(R.drawable.icon_add_photo);
            photoViewHolder.deleteView.setVisibility(View.GONE);
        }else{
            // 0位存放添加按钮
            UserPhoto photo = photos.get(position - 1);
            // 加载照片
            GlideApp.with(context)
                    .load(photo.getPhotoUrl())
                    .placeholder(R.drawable.default_avatar)
                    .dontAnimate()
                    .into(photoViewHolder.photoView);

            // 是否可以编辑，可以编辑就把删除按钮开启
            if (editable) {
                photoViewHolder.deleteView.setVisibility(View.VISIBLE);
            } else {
                photoViewHolder.deleteView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    public void setPhotos(List<UserPhoto> photos) {
        this.photos = photos;
    }

    class PhotoViewHolder{
        private RoundedImageView photoView;
        private ImageView deleteView;
    }

}
