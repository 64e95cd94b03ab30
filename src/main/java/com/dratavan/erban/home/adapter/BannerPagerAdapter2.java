/*
 * Turns a list of banner entries into carousel pages. Each page inflates a cover layout, loads the
 * banner picture with rounded corners and attaches a tap handler. The handler picks a target from
 * the banner's skip type and skip value.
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
 * <p> 轮播图适配器 </p>
 */
public class BannerPagerAdapter2 extends StaticPagerAdapter {

    private List<BannerInfo> banners;
    private Context context;

    public BannerPagerAdapter2(Context context, List<BannerInfo> list) {
        this.banners = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getView is then never asked for a page.
        return banners != null ? banners.size() : 0;
    }

    @Override
    public View getView(ViewGroup viewGroup, int i) {
        // 加载数据
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_other_banner_cover, viewGroup, false);
        ImageView ivCover = (ImageView) view.findViewById(R.id.iv_cover);
        // No bounds check: this relies on i staying below getCount(), which also means banners is
        // non-null here.
        BannerInfo bannerInfo = banners.get(i);
        // Read once and captured by the tap handler, so the handler uses the value from the time
        // the page was built.
        final String skipUri = bannerInfo.getSkipUri();
        ImageLoader.displayRoundedImage(context, bannerInfo.getBannerPic(), ivCover, R.drawable.default_cover, context.getResources().getDimensionPixelOffset(R.dimen.common_cover_round_size));
        ivCover.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(skipUri)) {
                // Skip type 3 opens the web view screen with the value passed as "url". Skip type
                // 2 opens a room. Any other type, or an empty value, makes the tap do nothing.
                if (bannerInfo.getSkipType() == 3) {
                    Intent intent = new Intent(context, CommonWebViewActivity.class);
                    intent.putExtra("url", skipUri);
                    context.startActivity(intent);
                } else if (bannerInfo.getSkipType() == 2) {
                    if (!TextUtils.isEmpty(skipUri)) {
                        try {
                            // The value must parse as a long room id. A value such as "abc" throws
                            // NumberFormatException, which is caught and printed, so the tap opens
                            // nothing.
                            AVRoomActivity.start(context, Long.valueOf(skipUri));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return view;
    }
}
