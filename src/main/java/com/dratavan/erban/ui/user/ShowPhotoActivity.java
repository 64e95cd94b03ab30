/*
 * Shows a swipeable, full-screen pager of user photos passed in through the intent, with an
 * "n/total" counter, and finishes when a photo is tapped. onCreate binds the views, then reads the
 * extras and builds the adapter, then attaches the listeners. This order matters because
 * setupListeners registers on the adapter that loadIntentData creates.
 */
package com.dratavan.erban.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;

import io.realm.RealmList;

import java.util.ArrayList;

public class ShowPhotoActivity extends BaseActivity {
    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private ArrayList<UserPhoto> photoList;
    private RealmList<UserPhoto> photoRealmList = new RealmList<UserPhoto>();
    private int position;
    private TextView countText;
    private ShowPhotoActivity selfActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);
        selfActivity = this;
        //bind views
        bindViews();
        //load data from intent
        loadIntentData();
        //setup listeners
        setupListeners();

    }

    private void setupListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    countText.setText(position + 1 + "" + "/" + adapter.getCount());
                }
                countText.setText(position + 1 + "" + "/" + adapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapter.setClickListener(new PhotoPagerAdapter.PhotoClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    private void loadIntentData() {
        // The start index defaults to 0; the "photoList" extra must be a serializable ArrayList of
        // UserPhoto.
        position = getIntent().getIntExtra("position", 0);
        System.out.println("position===" + position);
        photoList = (ArrayList<UserPhoto>) getIntent().getSerializableExtra("photoList");
        // Without a photo list no adapter is created, the pager stays empty and the counter keeps
        // its layout text.
        if (photoList != null) {
            adapter = new PhotoPagerAdapter(selfActivity, photoList);
            viewPager.setAdapter(adapter);
            // The start page is selected right after the adapter is set, and the counter is filled
            // here for that first page.
            viewPager.setCurrentItem(position);
            countText.setText(position + 1 + "" + "/" + adapter.getCount());
        }


    }

    private void bindViews() {
        countText = (TextView) findViewById(R.id.tv_count);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }
}
