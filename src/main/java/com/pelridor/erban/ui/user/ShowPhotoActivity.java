/*
 * Shows user photos in a swipeable full-screen pager with a counter of the form "current/total",
 * and closes when a photo is tapped. The photo list and start index come from intent extras.
 * onCreate must find the views before initData fills them, and must call initData before
 * initListeners, because the photo tap listener can only be attached once the adapter exists.
 */
package com.pelridor.erban.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseActivity;
import com.pelridor.xchat_core.user.bean.UserPhoto;

import io.realm.RealmList;

import java.util.ArrayList;

public class ShowPhotoActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView countView;
    /**
     * Zero-based start page, read from the "position" extra; it defaults to 1 when that extra is
     * absent.
     */
    private int position;
    private RealmList<UserPhoto> userPhotos=new RealmList<UserPhoto>();
    private ShowPhotoActivity activity;
    private PhotoPagerAdapter photoAdapter;
    /**
     * Deserialized from the "photoList" extra; when it is null, no adapter is set and the counter
     * keeps its layout text.
     */
    private ArrayList<UserPhoto> photoList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);
        activity = this;
        initViews();
        initData();
        initListeners();
    }

    private void initListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0){

                    countView.setText((position+1) + "/" + photoAdapter.getCount());
                }
                // Converts the zero-based index for display, so page 2 of 5 shows "3/5".
                countView.setText((position+1) + "/" + photoAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter only exists when a photo list was passed in
        if (photoAdapter != null) {
            photoAdapter.setPhotoClickListener(new PhotoPagerAdapter.OnPhotoClickListener() {
                @Override
                public void onClick() {
                    // Tapping any photo ends the activity and returns to the caller.
                    finish();
                }
            });
        }
    }

    private void initData() {
        position = getIntent().getIntExtra("position", 1);
        System.out.println("position==="+position);
        // This unchecked cast throws ClassCastException if the extra holds a Serializable of
        // another type.
        photoList = (ArrayList<UserPhoto>) getIntent().getSerializableExtra("photoList");
        if (photoList != null){
            photoAdapter = new PhotoPagerAdapter(activity, photoList);
            viewPager.setAdapter(photoAdapter);
            // Called after setAdapter so the index refers to pages of this adapter.
            viewPager.setCurrentItem(position);
            // Sets the counter directly so it is shown before any swipe.
            countView.setText((position+1) + "/" + photoAdapter.getCount());
        }
    }

    private void initViews() {
        countView = (TextView) findViewById(R.id.tv_count);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }


    @Override
    protected boolean needSteepStateBar() {
        return true;
    }
}
