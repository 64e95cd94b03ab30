/*
 * Supplies one banner page per FindBannerInfo to a rolling pager and routes taps by skip type.
 * Each page gets its own click listener that captures that banner's skipUri. The list is stored by
 * reference; setBanners swaps it and asks the pager to redraw. A null list reads as zero pages.
 */
package com.dratavan.erban.family.view.adapter;

import android.content.Context;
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
import com.dratavan.xchat_android_core.family.bean.FindBannerInfo;

import java.util.List;

/**
 * The family banners, one page each. A tap follows the banner's skip type like the home banners:
 * 3 opens skipUri as a web page, 2 enters the room of the uid in skipUri.
 */
public class FamilyBannerAdapter extends StaticPagerAdapter {

    /**
     * Held as given; changes made to the list by the caller only show after setBanners or
     * notifyDataSetChanged.
     */
    private List<FindBannerInfo> banners;
    private final LayoutInflater layoutInflater;
    private final Context context;

    public FamilyBannerAdapter(List<FindBannerInfo> banners, Context context) {
        this.banners = banners;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setBanners(List<FindBannerInfo> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        final FindBannerInfo banner = banners.get(position);
        // Captured once per page, so the click handler uses the value the banner had when its page
        // was built.
        final String skipUri = banner.getSkipUri();
        ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.banner_page_item, container, false);
        ImageLoader.loadBanner(context, banner.getBannerPic(), imageView);
        imageView.setOnClickListener(v -> {
            // An empty or null skipUri makes a banner that cannot be tapped, whatever its type.
            if (TextUtils.isEmpty(skipUri)) return;
            if (banner.getSkipType() == 3) {
                CommonWebViewActivity.start(context, skipUri);
            } else if (banner.getSkipType() == 2 && TextUtils.isDigitsOnly(skipUri)) {
                AVRoomActivity.start(context, Long.parseLong(skipUri));
            }
        });
        return imageView;
    }

    @Override
    public int getCount() {
        // A null list yields 0 pages, so getView is never reached with null banners.
        return banners == null ? 0 : banners.size();
    }
}
