/*
 * Pages through a list of user photos, creating one ImageView per page on demand. instantiateItem
 * builds the view, loads the photo URL into it and adds it to the container. destroyItem removes
 * that same view, and isViewFromObject works because the view itself serves as the page key.
 * Tapping any page calls the single PhotoClickListener with no position.
 */
package com.dratavan.erban.ui.user;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;

import java.util.ArrayList;

/**
 * 图片查看器的适配器
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<UserPhoto> photos;
    private PhotoClickListener clickListener;

    public void setClickListener(PhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface PhotoClickListener{
        void onClick();
    }

    public PhotoPagerAdapter(Context context, ArrayList<UserPhoto> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        UserPhoto photo = photos.get(position);

        ImageLoader.loadImage(context, photo.getPhotoUrl(), imageView);

        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener without a check, so setClickListener has to come before any
                // page is tapped.
                clickListener.onClick();
            }
        });
        return imageView;
    }
}
