/*
 * Binds the home screen's mixed list: each HomeItem's type picks a layout registered in the
 * constructor and, through dispatchItem, a bind method that casts the item's data to the matching
 * bean and fills banners, recommendation grids, paged room lists, category grids, single rooms, a
 * monster countdown, a ranking view and a marquee. Clicks open the room, room category or web view
 * screens. splitRoomPages cuts room lists into five-room pages for the ViewPagers. In the
 * hot-recommend section, the page change and touch listeners share the adapter's currentPage and
 * showMoreHint fields, so a hint toast appears once when the user drags left on the last page.
 * While InitModel reports market checking, banners with skip type 2 are removed and the
 * quick-entrance panel is hidden.
 */
package com.pelridor.erban.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.i;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jude.rollviewpager.RollPagerView;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.pelridor.erban.R;
import com.pelridor.erban.avroom.activity.AVRoomActivity;
import com.pelridor.erban.home.activity.RoomCategoryActivity;
import com.pelridor.erban.home.helper.SkipHelper;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.erban.ui.webview.CommonWebViewActivity;
import com.pelridor.erban.ui.widget.SquareImageView;
import com.pelridor.erban.ui.widget.magicindicator.buildins.DensityUtils;
import com.pelridor.erban.ui.widget.marqueeview.BetterMarqueeView;
import com.pelridor.erban.ui.widget.marqueeview.HomeRankingView;
import com.pelridor.erban.ui.widget.marqueeview.ScreenUtil2;
import com.pelridor.erban.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.pelridor.erban.ui.widget.recyclerview.layoutmanager.FullyGridLayoutManager;
import com.pelridor.xchat_core.UriProvider;
import com.pelridor.xchat_core.home.bean.BannerInfo;
import com.pelridor.xchat_core.home.bean.CategoryInfo;
import com.pelridor.xchat_core.home.bean.HomeItem;
import com.pelridor.xchat_core.home.bean.HomeRoom;
import com.pelridor.xchat_core.home.bean.NormalItemInfo;
import com.pelridor.xchat_core.home.bean.OtherBannerInfo;
import com.pelridor.xchat_core.home.bean.QuickEntranceInfo;
import com.pelridor.xchat_core.home.bean.RankingInfo;
import com.pelridor.xchat_core.home.bean.RecommendInfo;
import com.pelridor.xchat_core.home.bean.TabInfo;
import com.pelridor.xchat_core.home.bean.TopBannerInfo;
import com.pelridor.xchat_core.home.bean.VMTopMessageInfo;
import com.pelridor.xchat_core.initial.InitModel;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterProtocol;
import com.pelridor.xchat_framework.util.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Raw multi-item adapter: rows are HomeItem objects, and each row's getItemType must match one of
 * the constructor's addItemType keys to get a layout.
 */
public class HomeFragmentAdapter extends BaseMultiItemQuickAdapter {

    private Context context;
    /**
     * Shared by every RoomPageChangeListener and RoomPageTouchListener this adapter creates, so it
     * holds one value for the whole adapter, not one per pager.
     */
    private int currentPage;//当前页数
    /**
     * Used only by bindMonsterNotice to turn the countdown, in milliseconds, into minute and
     * second digits.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    /**
     * Set to true when the hot pager lands on its last page and cleared once the toast has shown,
     * so the hint appears at most once each time that page is reached.
     */
    private boolean showMoreHint = false;
    /**
     * Screen width minus ScreenUtil2.dip2px(context, 30), set once in the constructor; for
     * example, 1080 minus 90 gives 990. It sizes both banners and the category grid spacing.
     */
    private int bannerWidth;
    private int coverRoundSize;
    private int tagHeight;
    private int badgeHeight;


    public HomeFragmentAdapter(Context context, List<HomeItem> data) {
        super(data);
        this.context = context;
        // Types -100 and -102 have no case in dispatchItem, so their layouts are shown as
        // inflated. Types 3 and 5 share one layout but are bound by different methods.
        addItemType(-100, R.layout.list_item_div_1);
        addItemType(-102, R.layout.list_item_div_2);
        addItemType(1, R.layout.layout_rollpage_view);
        addItemType(2, R.layout.list_item_erban_recommend);
        addItemType(3, R.layout.list_item_recommend);
        addItemType(4, R.layout.list_item_room_category);
        addItemType(5, R.layout.list_item_recommend);
        addItemType(6, R.layout.list_item_other_banner);
        addItemType(7, R.layout.list_item_room_recommended);
        addItemType(-12, R.layout.list_item_home_normal_top);
        addItemType(-10, R.layout.list_item_home_monster);
        addItemType(8, R.layout.list_item_home_erban_top_message);
        coverRoundSize = context.getResources().getDimensionPixelOffset(R.dimen.common_cover_round_size);
        tagHeight = context.getResources().getDimensionPixelOffset(R.dimen.tag_height);
        badgeHeight = context.getResources().getDimensionPixelOffset(R.dimen.badge_tab_category_height);
        //banner轮播图
        bannerWidth = ScreenUtil2.getScreenWidth(context) - ScreenUtil2.dip2px(context, 30);

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The list is raw, so each row is cast here; a row that is not a HomeItem throws
        // ClassCastException.
        dispatchItem(helper, (HomeItem) item);
    }

    protected void dispatchItem(BaseViewHolder helper, HomeItem item) {
        // A null row binds nothing, so the holder keeps whatever its views already show.
        if (item == null) {
            return;
        }
        // Types with no case fall through and are left unbound. Each branch casts getData to the
        // bean its method expects, so a data object of the wrong class throws ClassCastException.
        switch (item.getItemType()) {
            case -12:
                bindTitleItem(helper, item);
                break;
            case 2:
                bindErbanRecommend(helper, item);
                break;
            case 3:
                bindHotRecommend(helper, item);
                break;
            case 7:
                bindRoomItem(helper, item);
                break;
            case 4:
                bindRoomCategory(helper, item);
                break;
            case 5:
                bindRecommendGroup(helper, item);
                break;
            case 6:
                bindOtherBanner(helper, item);
                break;
            case 1:
                bindTopBanner(helper, item);
                break;
            case 8:
                bindTopMessage(helper, item);
                break;
            case -10:
                bindMonsterNotice(helper, item);
                break;
            case -11:
                bindRanking(helper, item);
                break;
        }
    }

    private void bindTopMessage(BaseViewHolder helper, HomeItem item) {
        VMTopMessageInfo info = (VMTopMessageInfo) item.getData();
        BetterMarqueeView view = helper.getView(R.id.bmv_marquee_view);
        // A new marquee adapter is made on every bind from the current message list, and flipping
        // starts only after it is set.
        view.setAdapter(new TopMessageAdapter2(context, info.getVmTopMessageList()));
        view.startFlip();

        // The whole row opens the top-message page in the web view, whichever message is showing.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", UriProvider.getErbanTopMessageUrl());
                context.startActivity(intent);
            }
        });
    }

    private void bindRecommendGroup(BaseViewHolder helper, final HomeItem item) {
        //最新推荐
        final RecommendInfo recommendInfo = (RecommendInfo) item.getData();
        helper.setText(com.pelridor.tutu.R.id.hr, recommendInfo.getTitle());

        ImageView ivTitleIcon = helper.getView(R.id.iv_title_icon);
        // This section's title image is 124 wide, while bindHotRecommend uses 100 on the same
        // shared layout.
        ivTitleIcon.getLayoutParams().width = DensityUtils.dip2px(context, 124);
        ivTitleIcon.setImageResource(R.drawable.icon_newer_recommend);

        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ImageLoader.loadImage(context, recommendInfo.getIcon(), ivIcon);

        ViewPager vpHot = helper.getView(R.id.vp_hot);
        vpHot.setFocusable(false);
        List<List<HomeRoom>> hotPageList = splitRoomPages(recommendInfo.getRoomList());
        RoomPagerAdapter roomPagerAdapter = new RoomPagerAdapter(context, hotPageList);
        vpHot.setAdapter(roomPagerAdapter);
        // Several pages fix the pager at five 79-unit rows. A single page is sized to its own
        // rooms, for example 3 rooms give 79 * 3 = 237. An empty list leaves the height unchanged.
        if (hotPageList.size() > 1) {
            vpHot.getLayoutParams().height = DensityUtils.dip2px(context, 79 * 5);
        } else if (hotPageList.size() > 0) {
            vpHot.getLayoutParams().height = DensityUtils.dip2px(context, 79 * hotPageList.get(0).size());
        }

        helper.getView(R.id.ll_home_item_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag id must be numeric text, because Integer.valueOf parses it into the
                // TabInfo. With no tag id the category screen opens with a null tab.
                if (!TextUtils.isEmpty(recommendInfo.getTagId())) {
                    RoomCategoryActivity.start(context, new TabInfo(Integer.valueOf(recommendInfo.getTagId()), recommendInfo.getTitle()));
                } else {
                    RoomCategoryActivity.start(context, null);
                }
            }
        });
    }

    private void bindTopBanner(BaseViewHolder helper, HomeItem item) {
        TopBannerInfo topBannerInfo = (TopBannerInfo) item.getData();


        List<BannerInfo> list = topBannerInfo.getTopBannerList();

        // The whole carousel setup is skipped for an empty or null banner list, but the panel
        // section below still runs.
        if (!CollectionUtils.isEmpty(list)) {
            // The removal goes through the iterator, which avoids ConcurrentModificationException.
            // It changes the list returned by getTopBannerList itself.
            if (InitModel.get().isMarketChecking()) {
                for (Iterator<BannerInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                    BannerInfo info = iterator.next();
                    if (info.getSkipType() == 2) {
                        //审核期间移除此类跳转
                        iterator.remove();
                    }
                }
            }

            RollPagerView rollPagerView = (RollPagerView) helper.getView(R.id.roll_view);


            ViewGroup.LayoutParams layoutParamsRollPage = rollPagerView.getLayoutParams();
            layoutParamsRollPage.width = bannerWidth;
            // The carousel keeps a 3:1 ratio, for example a bannerWidth of 990 gives a height of
            // 330.
            layoutParamsRollPage.height = bannerWidth / 3;

            rollPagerView.setLayoutParams(layoutParamsRollPage);

            //设置指示器
            rollPagerView.setHintView(new com.jude.rollviewpager.b.a(context, -1, context.getResources().getColor(R.color.color_66FFFFFF)) {
                // Returns a white shape with corner radius c.a(getContext(), 2), sized c.a(…, 9)
                // by c.a(…, 4).
                @Override
                public Drawable a() {
                    GradientDrawable normal = new GradientDrawable();
                    normal.setColor(Color.WHITE);
                    normal.setCornerRadius(com.jude.rollviewpager.c.a(getContext(), 2));
                    normal.setSize(com.jude.rollviewpager.c.a(getContext(), 9), com.jude.rollviewpager.c.a(getContext(), 4));
                    return normal;
                }

                @Override
                public Drawable b() {
                    // Returns a color_66FFFFFF shape with the same corner radius, sized c.a(…, 4)
                    // on both sides.
                    GradientDrawable normal = new GradientDrawable();
                    normal.setColor(context.getResources().getColor(R.color.color_66FFFFFF));
                    normal.setCornerRadius(com.jude.rollviewpager.c.a(getContext(), 2));
                    normal.setSize(com.jude.rollviewpager.c.a(getContext(), 4), com.jude.rollviewpager.c.a(getContext(), 4));
                    return normal;
                }
            });
            //设置适配器
            TopBannerAdapter topBannerAdapter = new TopBannerAdapter(list, context);
            // A new TopBannerAdapter is built from the filtered list on every bind.
            rollPagerView.setAdapter(topBannerAdapter);
            //设置播放时间间隔
            rollPagerView.setPlayDelay(3000);
            //设置切换动画时长
            rollPagerView.setAnimationDurtion(500);

            rollPagerView.setVisibility(View.VISIBLE);
            //刷新适配器
            topBannerAdapter.notifyDataSetChanged();
        }
        LinearLayout llPanelcontainer = (LinearLayout) helper.getView(R.id.ll_panel_container);
        // Visibility is set in both branches because the holder can be reused after the checking
        // state changes; the panels are still bound while hidden.
        if (InitModel.get().isMarketChecking()) {
            //过审的时候隐藏
            llPanelcontainer.setVisibility(View.GONE);
        } else {
            llPanelcontainer.setVisibility(View.VISIBLE);
        }

        //按钮展位，不一定够
        List<SquareImageView> imgViewList = new ArrayList<>();
        imgViewList.add((SquareImageView) helper.getView(R.id.siv_icon1));
        imgViewList.add((SquareImageView) helper.getView(R.id.siv_icon2));
        imgViewList.add((SquareImageView) helper.getView(R.id.siv_icon3));
        imgViewList.add((SquareImageView) helper.getView(R.id.siv_icon4));

        //设置文案
        List<TextView> textViewList = new ArrayList<>();
        textViewList.add((TextView) helper.getView(R.id.tv_icon1));
        textViewList.add((TextView) helper.getView(R.id.tv_icon2));
        textViewList.add((TextView) helper.getView(R.id.tv_icon3));
        textViewList.add((TextView) helper.getView(R.id.tv_icon4));

        // There are four icon and text slots, so panels past the fourth are ignored. With fewer
        // panels, the extra slots are not touched and keep what they last showed.
        for (int i = 0; i < topBannerInfo.getPanelList().size(); i++) {
            if (i == imgViewList.size()) {
                break;
            }
            // Held in a final local so the click listener below uses this slot's panel.
            final QuickEntranceInfo panelInfo = topBannerInfo.getPanelList().get(i);

            textViewList.get(i).setText(panelInfo.getPanelName());
            ImageLoader.loadPanelImage(context, panelInfo.getPanelPic(), imgViewList.get(i));

            imgViewList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = panelInfo.getSkipUrl();
                    // An empty skip URL makes the click do nothing, as does any skip type other
                    // than 1, 2 or 3.
                    if (!TextUtils.isEmpty(value)) {
                        switch (panelInfo.getSkipType()) {
                            case 1:
                                SkipHelper.skip(context, value);
                                break;
                            case 2:
                                if (!TextUtils.isEmpty(value)) {
                                    try {
                                        // Type 2 treats the URL as a room uid; text that is not a
                                        // number only prints the stack trace, and no room opens.
                                        long roomUid = Long.valueOf(value);
                                        AVRoomActivity.start(context, roomUid);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 3:
                                Intent intent = new Intent(context, CommonWebViewActivity.class);
                                intent.putExtra("url", value);
                                context.startActivity(intent);
                                break;
                        }
                    }
                }
            });
        }
    }

    private void bindErbanRecommend(BaseViewHolder helper, final HomeItem item) {

        RecommendInfo recommendInfo = (RecommendInfo) item.getData();

        // Unlike the other recommend sections, this one shows its rooms in a three-column grid
        // instead of a pager.
        helper.setText(com.pelridor.tutu.R.id.hr, recommendInfo.getTitle());

        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ImageLoader.loadImage(context, recommendInfo.getIcon(), ivIcon);

        List<HomeRoom> list = recommendInfo.getRoomList();
        RecyclerView rvList = helper.getView(R.id.rv_list);
        rvList.setItemAnimator(null);
        rvList.setFocusable(false);


        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        rvList.setLayoutManager(layoutManager);

        // The RecyclerView is reused when the row is rebound, so the spacing decoration is added
        // only once; adding it again would stack the spacing.
        if (rvList.getItemDecorationCount() == 0)
            rvList.addItemDecoration(new SpaceItemDecoration(10, 0, false));
        final ErbanRecommendAdapter adapter = new ErbanRecommendAdapter(context, list);
        rvList.setAdapter(adapter);
        // The first three rooms take one span each and fill a row; each later room takes all three
        // spans. For example, with 5 rooms, items 0 to 2 share a row and items 3 and 4 each get
        // their own full row.
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                return i < 3 ? 1 : layoutManager.getSpanCount();
            }
        });
    }


    private void bindHotRecommend(BaseViewHolder helper, HomeItem item) {
        //热门推荐
        RecommendInfo recommendInfo = (RecommendInfo) item.getData();
        helper.setText(com.pelridor.tutu.R.id.hr, recommendInfo.getTitle());

        ImageView ivTitleIcon = helper.getView(R.id.iv_title_icon);
        ivTitleIcon.getLayoutParams().width = DensityUtils.dip2px(context, 100);
        ivTitleIcon.setImageResource(R.drawable.icon_hot_recommend);

        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ImageLoader.loadImage(context, recommendInfo.getIcon(), ivIcon);

        ViewPager vpHot = helper.getView(R.id.vp_hot);
        vpHot.setFocusable(false);
        List<List<HomeRoom>> hotPageList = splitRoomPages(recommendInfo.getRoomList());
        // The same height rule as bindRecommendGroup, but here it is set before the adapter is
        // attached.
        if (hotPageList.size() > 1) {
            vpHot.getLayoutParams().height = DensityUtils.dip2px(context, 79 * 5);
        } else if (hotPageList.size() > 0) {
            vpHot.getLayoutParams().height = DensityUtils.dip2px(context, 79 * hotPageList.get(0).size());
        }
        RoomPagerAdapter roomPagerAdapter = new RoomPagerAdapter(context, hotPageList);
        vpHot.setAdapter(roomPagerAdapter);

        // These two listeners receive the same page list. Together they update the shared
        // currentPage and showMoreHint fields and show the more hint on the last page.
        vpHot.addOnPageChangeListener(new RoomPageChangeListener(hotPageList));
        vpHot.setOnTouchListener(new RoomPageTouchListener(hotPageList));

        helper.getView(R.id.ll_home_item_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This header always opens the category screen with no tab, unlike
                // bindRecommendGroup, which passes the section's tag.
                RoomCategoryActivity.start(context, null);
            }
        });
    }

    /**
     * 将房间列表按每页5个拆分成多页
     */
    private List<List<HomeRoom>> splitRoomPages(List<HomeRoom> sourceList) {
        // A null or empty source gives an empty list, which the callers use to leave the pager
        // height alone.
        List<List<HomeRoom>> pages = new ArrayList<>();
        if (CollectionUtils.isEmpty(sourceList)) {
            return pages;
        }

        // The page count is the size divided by 5, rounded up; for example, 12 rooms give 12 / 5 =
        // 2, plus 1 for the remainder, so 3 pages of 5, 5 and 2.
        int pageNub = sourceList.size() / 5;
        if (sourceList.size() % 5 != 0) {
            pageNub++;
        }
        int index = 0;
        for (int i = 0; i < pageNub; i++) {
            List<HomeRoom> list = new ArrayList<>();
            pages.add(list);
            for (int j = 0; j < 5; j++) {
                index = 5 * i + j;
                // Only the last page can run past the end of the source, so this check keeps it
                // short instead of letting it fail.
                if (index < sourceList.size()) {
                    list.add(sourceList.get(index));
                }
            }
        }
        return pages;
    }

    private void bindOtherBanner(BaseViewHolder helper, HomeItem item) {
        OtherBannerInfo otherBannerInfo = (OtherBannerInfo) item.getData();
        if (!CollectionUtils.isEmpty(otherBannerInfo.getData())) {
            RollPagerView rollPagerView = (RollPagerView) helper.getView(R.id.rpv_other_banner);
            ViewGroup.LayoutParams layoutParamsRollPage = rollPagerView.getLayoutParams();
            layoutParamsRollPage.width = bannerWidth;
            // This banner is flatter than the top one, for example 990 / 3.7 = 267.56, which the
            // int cast truncates to 267.
            layoutParamsRollPage.height = (int) (bannerWidth / 3.7f);
            rollPagerView.setLayoutParams(layoutParamsRollPage);

            // The indicator shapes are built the same way as in bindTopBanner.
            rollPagerView.setHintView(new com.jude.rollviewpager.b.a(context, -1, context.getResources().getColor(R.color.color_66FFFFFF)) {
                @Override
                public Drawable a() {
                    GradientDrawable normal = new GradientDrawable();
                    normal.setColor(Color.WHITE);
                    normal.setCornerRadius(com.jude.rollviewpager.c.a(getContext(), 2));
                    normal.setSize(com.jude.rollviewpager.c.a(getContext(), 9), com.jude.rollviewpager.c.a(getContext(), 4));
                    return normal;
                }

                @Override
                public Drawable b() {
                    GradientDrawable normal = new GradientDrawable();
                    normal.setColor(context.getResources().getColor(R.color.color_66FFFFFF));
                    normal.setCornerRadius(com.jude.rollviewpager.c.a(getContext(), 2));
                    normal.setSize(com.jude.rollviewpager.c.a(getContext(), 4), com.jude.rollviewpager.c.a(getContext(), 4));
                    return normal;
                }
            });
            OtherBannerAdapter otherBannerAdapter = new OtherBannerAdapter(context, otherBannerInfo.getData());
            rollPagerView.setAdapter(otherBannerAdapter);
            //设置播放时间间隔
            rollPagerView.setPlayDelay(3000);
            //设置切换动画时长
            rollPagerView.setAnimationDurtion(500);

            rollPagerView.setVisibility(View.VISIBLE);
            //刷新适配器
            otherBannerAdapter.notifyDataSetChanged();
        }
    }

    private void bindRoomCategory(BaseViewHolder helper, HomeItem item) {
        CategoryInfo categoryInfo = (CategoryInfo) item.getData();
        helper.setText(com.pelridor.tutu.R.id.hr, categoryInfo.getTitle());

        ImageView icon = helper.getView(R.id.iv_icon);
        ImageLoader.loadImage(context, categoryInfo.getIcon(), icon);

        RecyclerView rvList = helper.getView(R.id.rv_list);
        rvList.setItemAnimator(null);
        rvList.setFocusable(false);
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(context, 4);
        rvList.setLayoutManager(layoutManager);
        if (rvList.getItemDecorationCount() == 0) {
            // The spacing is the room left after four 36-unit icons and a 30-unit margin, shared
            // among three gaps. For example, with 990, 108 and 90 this gives (990 - 432 - 90) / 3
            // = 156. It is computed only when the decoration is first added.
            int spaceWidth = (bannerWidth - ScreenUtil2.dip2px(context, 36) * 4 - ScreenUtil2.dip2px(context, 30)) / 3;
            rvList.addItemDecoration(new SpaceItemDecoration(spaceWidth, ScreenUtil2.dip2px(context, 8), false));
        }
        RoomCategoryAdapter roomCategoryAdapter = new RoomCategoryAdapter(context, categoryInfo.getTabInfos());
        rvList.setAdapter(roomCategoryAdapter);
    }

    private void bindRoomItem(BaseViewHolder helper, HomeItem item) {
        NormalItemInfo normalItemInfo = (NormalItemInfo) item.getData();
        // This layout also holds a title block, which is hidden for single-room rows.
        helper.getView(R.id.ll_title).setVisibility(View.GONE);
        final HomeRoom homeRoom = normalItemInfo.getHomeRoom();
        // The online count is put into the online_number_text format string.
        helper.setText(R.id.tv_online_number, context.getResources().getString(R.string.online_number_text, homeRoom.getOnlineNum()))
                .setText(R.id.title, homeRoom.getTitle());
        ImageView cover = helper.getView(R.id.iv_cover);
        if (!TextUtils.isEmpty(homeRoom.getAvatar())) {
            // A room with no avatar gets the default cover drawable through Glide, with the i
            // transform applied.
            ImageLoader.loadRoomCover(context, homeRoom.getAvatar(), cover, true);
        } else {
            GlideApp.with(context)
                    .load(R.drawable.default_cover)
                    .placeholder(R.drawable.default_cover)
                    .transforms(new i())
                    .into(cover);
        }

        // 设置此房间是否需要密码，如果需要则显示锁
        if (!TextUtils.isEmpty(homeRoom.getRoomPwd())) {
            // Visibility is set in both branches because a reused holder may still show the lock
            // from another room.
            helper.getView(R.id.lock_bg).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.lock_bg).setVisibility(View.GONE);
        }

        //点击进入房间
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVRoomActivity.start(context, homeRoom.getUid());
            }
        });
    }

    private void bindMonsterNotice(BaseViewHolder helper, HomeItem item) {
        final MonsterProtocol.DataBean data = (MonsterProtocol.DataBean) item.getData();
        // A null bean binds nothing and leaves the previous content in place.
        if (data == null) return;
        ImageView ivBg = helper.getView(R.id.iv_bg);
        ImageView ivBlock = helper.getView(R.id.iv_block);

        ImageLoader.loadImage(context, data.getHallNotifyClockImg(), ivBlock);
        ImageLoader.loadImage(context, data.getHallNotifyBg(), ivBg);

        // The countdown, converted to milliseconds, drives both the timer visibility and the click
        // target.
        long time = data.getBeforeAppearSeconds() * 1000;
        // Under 15 seconds, including zero or negative values, a click joins the room where the
        // monster appears; otherwise it opens the intro page. For example, 10 seconds gives 10000
        // ms, which joins the room, while 75 seconds gives 75000 ms, which opens the intro.
        final boolean isClickToJoinRoom = time < 15 * 1000;
        if (time <= 0) {
            helper.setVisible(R.id.ll_time, false);
        } else {
            helper.setVisible(R.id.ll_time, true);
        }
        helper.setText(R.id.tv_msg, data.getNotifyMessage());
        ivBg.setOnClickListener(v -> {

            // Statuses 1 and 2 share the join-or-intro choice, status 3 opens the monster page for
            // this monsterId, and any other status does nothing.
            switch (data.getMonsterStatus()) {
                case 1:
                case 2:
                    //马上开始
                    if (isClickToJoinRoom) {
                        AVRoomActivity.start(context, data.getAppearRoomUid());
                    } else {
                        CommonWebViewActivity.start(context, UriProvider.IM_SERVER_URL + "/modules/monster/intro.html");
                    }
                    break;
                case 3:
                    CommonWebViewActivity.start(context, UriProvider.IM_SERVER_URL + "/modules/monster/index.html?" + "monsterId=" + data.getMonsterId());
                    break;
            }
        });
        // The formatted mm:ss text is split into single characters, and elements 1, 2, 4 and 5
        // fill the four digit views, which leaves out the colon.
        String timeString = timeFormat.format(time);
        String[] strTime = timeString.split("");
        helper.setText(R.id.tv1, strTime[1])
                .setText(R.id.tv2, strTime[2])
                .setText(R.id.tv3, strTime[4])
                .setText(R.id.tv4, strTime[5]);
    }

    private void bindRanking(BaseViewHolder helper, HomeItem item) {
        final RankingInfo data = (RankingInfo) item.getData();
        if (data == null) return;
        // The row's root view must be a HomeRankingView, because itemView is cast to it directly.
        HomeRankingView view = (HomeRankingView) helper.itemView;
        view.bindData(data);
        //点击查看全部，位置处理
        view.setNoticeClickListener((position, objects) -> {
            // Opens the ranking page in the web view, passing the position the click listener
            // reports.
            CommonWebViewActivity.startWithPosition(context, UriProvider.JAVA_WEB_URL + "/modules/erbanRank/index.html", position);
        });
    }


    private void bindTitleItem(BaseViewHolder helper, HomeItem item) {
        NormalItemInfo normalItemInfo = (NormalItemInfo) item.getData();
        // Title rows only set the header text from the NormalItemInfo.
        helper.setText(com.pelridor.tutu.R.id.hr, normalItemInfo.getTitle());
    }

    /**
     * Tracks the selected page of the hot pager in the adapter's shared fields, which
     * RoomPageTouchListener reads.
     */
    class RoomPageChangeListener implements ViewPager.OnPageChangeListener {
        private List<List<HomeRoom>> roomPages;

        RoomPageChangeListener(List<List<HomeRoom>> roomPages) {
            this.roomPages = roomPages;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // showMoreHint turns true only when the last page is selected and false on any other
            // page; for example, with 3 pages, it is true only on position 2.
            showMoreHint = (currentPage == roomPages.size() - 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Watches drags on the hot pager and shows the more hint when the user pulls left on the last
     * page; it never consumes touches.
     */
    class RoomPageTouchListener implements View.OnTouchListener {
        private List<List<HomeRoom>> roomPages;

        /**
         * -1 means no drag start has been recorded yet; valid X positions are never negative.
         */
        private float touchStartX = -1;

        /**
         * 80 converted by DensityUtils.dip2px: the leftward drag distance needed before the hint
         * shows.
         */
        private int swipeThreshold = DensityUtils.dip2px(context, 80);

        RoomPageTouchListener(List<List<HomeRoom>> roomPages) {
            this.roomPages = roomPages;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With one page or none there is nothing past the end to hint at, so touches pass
            // straight through.
            if (roomPages.size() <= 1) {
                return false;
            }
            // Tracking runs only when the shared currentPage is the last page. Since one adapter
            // field holds the page, this reads the page most recently selected in any hot pager.
            if (currentPage >= roomPages.size() - 1) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Resetting on lift makes the next drag take a fresh start point.
                        touchStartX = -1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // There is no ACTION_DOWN handling, so the first MOVE event records where
                        // the drag starts.
                        if (touchStartX < 0) {
                            touchStartX = event.getX();
                        } else {
                            if (showMoreHint) {
                                // A leftward drag at least the threshold long shows the toast and
                                // clears the flag, so it cannot repeat until onPageSelected lands
                                // on the last page again.
                                if (touchStartX - event.getX() >= swipeThreshold) {
                                    ToastUtils.show("点击右上角查看更多");
                                    showMoreHint = false;
                                }
                            }
                        }
                        break;
                }
            }
            // Returning false lets the ViewPager still handle every event, so paging works as
            // normal.
            return false;
        }
    }
}
