/*
 * Builds one full-size image page per banner for a rolling banner pager and routes taps by skip
 * type. The constructor keeps the list and a LayoutInflater from the given context. getView
 * inflates the page, loads the banner picture and attaches a click handler that either opens a web
 * page or enters a room.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.home.bean.BannerInfo;

import java.util.List;

/**
 * Description : 首页广告适配器
 */
public class BannerPagerAdapter extends StaticPagerAdapter {

    /**
     * Shared with the caller and read each time getCount or getView runs; a null list is reported
     * as zero pages.
     */
    private List<BannerInfo> banners;
    private LayoutInflater layoutInflater;
    private Context context;

    public BannerPagerAdapter(List<BannerInfo> banners, Context context) {
        super();
        this.context = context;
        this.banners = banners;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // banner and skipUri are final so the click lambda, which fires later, sees this page's
        // values.
        final BannerInfo banner = banners.get(position);
        final String skipUri = banner.getSkipUri();
        ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.banner_page_item, container, false);
        ImageLoader.loadBanner(context, banner.getBannerPic(), imageView);
        imageView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(skipUri) && banner.getSkipType() == 3) { // 3表示跳转url
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", skipUri);
                context.startActivity(intent);
            } else if (banner.getSkipType() == 2 && !TextUtils.isEmpty(skipUri)) {
                try {
                    AVRoomActivity.start(context, Long.valueOf(skipUri));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        return imageView;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }
}
