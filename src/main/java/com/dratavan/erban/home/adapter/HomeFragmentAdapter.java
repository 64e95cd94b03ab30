/*
 * Builds the home feed as a list with several row types, mapping each HomeItem type to its own
 * layout and filling that layout from the item's data object. Binding goes from onBindViewHolder
 * through bindItemView to dispatchItem, which casts item.getData() to the bean for that row type
 * and calls one bind method per type. The hall row also takes partial updates as Integer payloads,
 * so it can change its mention tip or its message list without rebuilding the row. Clicks either
 * call the HomeActionListener set through setListener or open an activity or web page directly.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jude.rollviewpager.RollPagerView;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.public_chat_hall.activity.PublicChatHallHomeActivity;
import com.dratavan.erban.home.util.HomeNavigator;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.erban.ui.widget.marqueeview.BetterMarqueeView;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.erban.ui.widget.recyclerview.decoration.GridSpacingDecoration;
import com.dratavan.erban.ui.widget.recyclerview.decoration.GridSpacingItemDecoration;
import com.dratavan.erban.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.home.bean.BannerInfo;
import com.dratavan.xchat_android_core.home.bean.HomeHallMsgInfo;
import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.home.bean.KTVRoomInfo;
import com.dratavan.xchat_android_core.home.bean.MakeFriendsHallInfo;
import com.dratavan.xchat_android_core.home.bean.MakeFriendsInfo;
import com.dratavan.xchat_android_core.home.bean.QuickEntranceInfo;
import com.dratavan.xchat_android_core.home.bean.RecommendInfo;
import com.dratavan.xchat_android_core.home.bean.TopBannerInfo;
import com.dratavan.xchat_android_core.home.bean.VMTopMessageInfo;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Each row type needs a layout registered in the constructor; dispatchItem then casts the item's
 * data to the bean for that type, so an item's type and its data object must match.
 */
public class HomeFragmentAdapter extends BaseMultiItemQuickAdapter<HomeItem, BaseViewHolder> {

    private Context context;
    private HomeActionListener listener;

    private int badgeHeight;
    private int bannerWidth;
    private int roundCoverSize;
    private int tagHeight;

    /**
     * onRefreshMakeFriends is called from the make-friends refresh button and onMore from the KTV
     * "more" button; neither fires while no listener is set.
     */
    public interface HomeActionListener {
        void onRefreshMakeFriends();
        void onMore();
    }

    /**
     * The three dimension sizes are read from resources once here. The banner width is the screen
     * width minus 30dp, so the banner fills the row apart from the side margins.
     */
    public HomeFragmentAdapter(Context context, List<HomeItem> data) {
        super(data);
        this.context = context;
        addItemType(HomeItem.TYPE_DIV_1, R.layout.list_item_div_1);
        addItemType(HomeItem.TYPE_DIV_2, R.layout.list_item_div_2);
        addItemType(HomeItem.TYPE_BANNER, R.layout.layout_rollpage_view);
        addItemType(HomeItem.TYPE_TOP_MESSAGE, R.layout.list_item_home_erban_top_message);
        addItemType(HomeItem.TYPE_RECOMMEND, R.layout.list_item_erban_recommend);
        addItemType(HomeItem.TYPE_KTV, R.layout.list_item_home_ktv);
        addItemType(HomeItem.TYPE_HALL, R.layout.list_item_home_hall);
        addItemType(HomeItem.TYPE_MAKE_FRIENDS, R.layout.list_item_home_make_friends);
        addItemType(HomeItem.TYPE_MONSTER, R.layout.list_item_home_monster);
        this.roundCoverSize = context.getResources().getDimensionPixelOffset(R.dimen.common_cover_round_size);
        this.tagHeight = context.getResources().getDimensionPixelOffset(R.dimen.tag_height);
        this.badgeHeight = context.getResources().getDimensionPixelOffset(R.dimen.badge_tab_category_height);
        // Example: a 1080px screen at density 3 gives 1080 - 90 = 990px, and bindTopBanner then
        // sets a height of 990 / 3 = 330px.
        bannerWidth = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 30);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeItem item) {
        convertHomeItem(holder, item);
    }

    /**
     * Hook that the base adapter calls through convert; the real per-type binding is done in
     * dispatchItem.
     */
    protected void convertHomeItem(BaseViewHolder helper, HomeItem item) {

    }

    public void setListener(HomeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Every bind, with or without payloads, is sent through bindItemView so that partial updates
     * also reach dispatchItem.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List payloads) {
        bindItemView(holder, position, payloads);
    }

    public void bindItemView(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The base adapter binds first, which ends in convert; the per-type binding below then
        // runs on top of it.
        super.onBindViewHolder(holder, position, payloads);
        switch (holder.getItemViewType()) {
            case 0:
                // Adapter positions count header views but getItem indexes only the data list, so
                // the header count is subtracted: with one header, position 3 is data item 2.
                dispatchItem(holder, getItem(position - getHeaderLayoutCount()), payloads);
                break;
            default:
                dispatchItem(holder, getItem(position - getHeaderLayoutCount()), payloads);
                break;
        }
    }

    /**
     * Payloads are passed on only to the hall row; every other row type is rebuilt in full on each
     * bind, and types without a case are left as inflated.
     */
    protected void dispatchItem(BaseViewHolder helper, HomeItem item, @NonNull List<Object> payloads) {
        if (item == null) {
            return;
        }
        switch (item.getItemType()) {
            case HomeItem.TYPE_BANNER:
                bindTopBanner(helper, item);
                break;
            case HomeItem.TYPE_TOP_MESSAGE:
                bindTopMessage(helper, item);
                break;
            case HomeItem.TYPE_RECOMMEND:
                bindRecommend(helper, item);
                break;
            case HomeItem.TYPE_KTV:
                bindKtvRooms(helper, item);
                break;
            case HomeItem.TYPE_HALL:
                bindMakeFriendsHall(helper, item, payloads);
                break;
            case HomeItem.TYPE_MAKE_FRIENDS:
                bindMakeFriends(helper, item);
                break;
            case HomeItem.TYPE_MONSTER:
                bindMonster(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定找朋友
     */
    private void bindMakeFriends(BaseViewHolder holder, HomeItem item) {
        MakeFriendsInfo info = (MakeFriendsInfo) item.getData();
        if (info == null) {
            return;
        }
        holder.setText(R.id.tv_title, info.getTitle());
        holder.setText(R.id.tv_sub_title, info.getSubTitle());
        // The click only sets the loading flag and rebinds this row; the listener has to load new
        // rooms and reset the flag, otherwise the spinner keeps running.
        holder.getView(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefreshMakeFriends();
                    info.setVmIsLoading(true);
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        });

        TextView refreshText = holder.getView(R.id.tv_refresh);
        ImageView iv_refresh_arrow = holder.getView(R.id.iv_refresh_arrow);
        // The loading state is read again on every bind, so notifyItemChanged switches between the
        // spinning arrow and the idle label.
        if (info.isVmIsLoading()) {
            refreshText.setText("我刷刷刷...");
            // One full turn about the arrow's centre every 300ms, repeated until clearAnimation
            // runs on a bind that finds the flag cleared.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(300);
            rotateAnimation.setInterpolator(new LinearInterpolator());

            iv_refresh_arrow.startAnimation(rotateAnimation);
        } else {
            refreshText.setText("换一换");
            iv_refresh_arrow.clearAnimation();
        }

        List<HomeRoom> roomList = info.getRoomList();
        RecyclerView mMakeFriendsList = holder.getView(R.id.rv_list);
        mMakeFriendsList.setItemAnimator(null);
        mMakeFriendsList.setFocusable(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        mMakeFriendsList.setLayoutManager(gridLayoutManager);
        // Recycled holders keep their decorations, so the spacing is added only the first time;
        // adding it on every bind would widen the gaps each time.
        if (mMakeFriendsList.getItemDecorationCount() == 0) {
            mMakeFriendsList.addItemDecoration(new GridSpacingDecoration(holder.itemView.getContext(), 3, 10));
        }
        // A new three-column adapter is built on each bind from the current room list.
        mMakeFriendsList.setAdapter(new MakeFriendAdapter(context, roomList));
    }

    /**
     * 绑定交友大厅
     */
    private void bindMakeFriendsHall(BaseViewHolder holder, HomeItem item, @NonNull List<Object> payloads) {
        MakeFriendsHallInfo info = (MakeFriendsHallInfo) item.getData();
        // With no payloads the whole row is built; payloads then only touch the mention tip (code
        // 1) or the message list (code 2).
        if (payloads.isEmpty()) {
            holder.setText(R.id.tv_title, info.getTitle());
            holder.setText(R.id.tv_sub_title, info.getSubTitle());
            // Opening the hall clears the mention name and sends payload 1, so the tip is hidden
            // again without rebuilding the list. This only happens while a listener is set.
            holder.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        PublicChatHallHomeActivity.start(context);
                        info.setAitUserName(null);
                        notifyItemChanged(holder.getAdapterPosition(), 1);
                    }
                }
            });
            TextView mAItTipView = holder.getView(R.id.tv_new_ait_tip);
            // A full bind always hides the mention tip; it is shown only by a payload-1 update.
            mAItTipView.setVisibility(View.GONE);

            List<HomeHallMsgInfo> msgList = info.getMsgList();
            RecyclerView mHallMsgList = holder.getView(R.id.rv_hall_msg_list);
            mHallMsgList.setItemAnimator(null);
            mHallMsgList.setFocusable(false);
            mHallMsgList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            if (mHallMsgList.getItemDecorationCount() == 0) {
                mHallMsgList.addItemDecoration(new SpaceItemDecoration(0, 0, DensityUtil.dp2px(context, 10), false));
            }
            HomeHallAdapter homeHallAdapter = new HomeHallAdapter(context, msgList);
            mHallMsgList.setAdapter(homeHallAdapter);
            // Scrolls to the last message so the newest one is visible at the bottom.
            mHallMsgList.scrollToPosition(homeHallAdapter.getItemCount() - 1);

        } else {

            for (Object object : payloads) {
                // Each payload is cast to Integer; codes other than 1 and 2 are ignored.
                switch ((Integer) object){
                    case 1:

                        TextView mAItTipView = holder.getView(R.id.tv_new_ait_tip);
                        if (!TextUtils.isEmpty(info.getAitUserName())) {
                            mAItTipView.setVisibility(View.VISIBLE);
                            String name = info.getAitUserName();
                            // Long names are shortened so the tip fits: "abcdefg" becomes
                            // "abcd...", while a five-character name stays as it is.
                            if (name.length() >= 6) {
                                name = name.substring(0, 4).concat("...");
                            }
                            String content = String.format(context.getResources().getString(R.string.hall_new_ait_tip), name);
                            mAItTipView.setText(content);
                            mAItTipView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PublicChatHallHomeActivity.start(context);
                                    info.setAitUserName(null);
                                    notifyItemChanged(holder.getAdapterPosition(), 1);
                                }
                            });
                        } else {
                            mAItTipView.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        RecyclerView mHallMsgList = holder.getView(R.id.rv_hall_msg_list);
                        List<HomeHallMsgInfo> msgList = info.getMsgList();

                        // Reuses the adapter set by an earlier full bind and only swaps its data,
                        // so this code needs a full bind of the row to have happened first.
                        HomeHallAdapter homeHallAdapter = (HomeHallAdapter) mHallMsgList.getAdapter();
                        homeHallAdapter.setNewData(msgList);
                        mHallMsgList.scrollToPosition(homeHallAdapter.getItemCount() - 1);
                        break;
                }
            }

        }
    }

    /**
     * 绑定K歌房
     */
    private void bindKtvRooms(BaseViewHolder holder, HomeItem item) {
        KTVRoomInfo info = (KTVRoomInfo) item.getData();
        holder.setText(R.id.tv_title, info.getTitle());
        holder.setText(R.id.tv_sub_title, info.getSubTitle());
        holder.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMore();
                }
            }
        });

        ViewPager vp_rooms = holder.getView(R.id.vp_rooms);
        // Builds a new pager adapter and indicator on each bind; the indicator gets one entry per
        // room in the list.
        vp_rooms.setAdapter(new KtvRoomPagerAdapter(context, info.getRoomList()));
        MagicIndicator mi_indicator = holder.getView(R.id.mi_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new LineIndicatorAdapter(context, info.getRoomList().size()));
        mi_indicator.setNavigator(commonNavigator);
        // Links the indicator to the pager so both follow the same selected page.
        ViewPagerHelper.bind(mi_indicator, vp_rooms);
    }

    private void bindTopMessage(BaseViewHolder helper, HomeItem item) {
        VMTopMessageInfo vmTopMessageInfo = (VMTopMessageInfo) item.getData();
        BetterMarqueeView bmv_marquee_view = helper.getView(R.id.bmv_marquee_view);
        // Gives the marquee a fresh adapter on each bind and starts it again; tapping anywhere on
        // the row opens the headlines view.
        bmv_marquee_view.setAdapter(new TopMessageMarqueeAdapter(context, vmTopMessageInfo.getVmTopMessageList()));
        bmv_marquee_view.start();
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicChatHallHomeActivity.startRabbitHeadlines(context);
            }
        });
    }

    private void bindTopBanner(BaseViewHolder helper, HomeItem item) {
        TopBannerInfo data = (TopBannerInfo) item.getData();
        List<BannerInfo> topBannerList = data.getTopBannerList();
        if (!CollectionUtils.isEmpty(topBannerList)) {
            // While the market check is on, banners with skip type 2 are taken out of the data
            // list itself, so later binds no longer see them.
            if (MarketVerifyModel.get().isMarketChecking()) {
                Iterator<BannerInfo> it = topBannerList.iterator();
                while (it.hasNext()) {
                    if (it.next().getSkipType() == 2) { it.remove(); }
                }
            }
            RollPagerView roll_view = helper.getView(R.id.roll_view);
            ViewGroup.LayoutParams lp = roll_view.getLayoutParams();
            lp.width = bannerWidth;
            // Fixed 3:1 aspect ratio, derived from the width computed in the constructor.
            lp.height = bannerWidth / 3;
            roll_view.setLayoutParams(lp);

            //设置指示器
            roll_view.setHintView(new com.jude.rollviewpager.hintview.ColorPointHintView(context, Color.WHITE, context.getResources().getColor(R.color.color_66FFFFFF)) {
                @Override
                public Drawable makeFocusDrawable() {
                    //默认选中的图片
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(Color.WHITE);
                    drawable.setCornerRadius(com.jude.rollviewpager.Util.dip2px(getContext(), 2));
                    drawable.setSize(com.jude.rollviewpager.Util.dip2px(getContext(), 9f), com.jude.rollviewpager.Util.dip2px(getContext(), 4f));
                    return drawable;
                }

                @Override
                public Drawable makeNormalDrawable() {
                    //默认未选中的图片
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(context.getResources().getColor(R.color.color_66FFFFFF));
                    drawable.setCornerRadius(com.jude.rollviewpager.Util.dip2px(getContext(), 2));
                    drawable.setSize(com.jude.rollviewpager.Util.dip2px(getContext(), 4f), com.jude.rollviewpager.Util.dip2px(getContext(), 4f));
                    return drawable;
                }
            });

            BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(topBannerList, context);
            roll_view.setAdapter(bannerPagerAdapter);
            // Pages change every 3000ms and each slide takes 500ms.
            roll_view.setPlayDelay(3000);
            roll_view.setAnimationDurtion(500);
            roll_view.setVisibility(View.VISIBLE);
            bannerPagerAdapter.notifyDataSetChanged();
        }

        LinearLayout ll_panel_container = helper.getView(R.id.ll_panel_container);
        // The quick-entry panel is hidden during the market check and when the panel list is
        // empty; otherwise it is shown.
        if (MarketVerifyModel.get().isMarketChecking()) {
            ll_panel_container.setVisibility(View.GONE);
        } else {
            ll_panel_container.setVisibility(View.VISIBLE);
            if (CollectionUtils.isEmpty(data.getPanelList())) {
                ll_panel_container.setVisibility(View.GONE);
            } else {
                ll_panel_container.setVisibility(View.VISIBLE);
                List<ImageView> iconList = new ArrayList<>();
                iconList.add((ImageView) helper.getView(R.id.siv_icon1));
                iconList.add((ImageView) helper.getView(R.id.siv_icon2));
                // There are only two icon slots, so panel entries after the second are skipped.
                for (int i = 0; i < data.getPanelList().size(); i++) {
                    if (i == iconList.size()) {
                        break;
                    }
                    QuickEntranceInfo quickEntranceInfo = data.getPanelList().get(i);
                    GlideApp.with(context).load(quickEntranceInfo.getPanelPic()).placeholder(R.drawable.default_avatar).into(iconList.get(i));
                    iconList.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String skipUrl = quickEntranceInfo.getSkipUrl();
                            if (!TextUtils.isEmpty(skipUrl)) {
                                // skipType 1 goes through HomeNavigator, 2 treats skipUrl as a
                                // numeric room id, and 3 opens skipUrl in the web view. Other
                                // types, or an empty skipUrl, do nothing.
                                switch (quickEntranceInfo.getSkipType()) {
                                    case 1:
                                        HomeNavigator.handleJump(context, skipUrl);
                                        break;
                                    case 2:
                                        if (!TextUtils.isEmpty(skipUrl)) {
                                            try {
                                                // A skipUrl that is not a number throws
                                                // NumberFormatException, which is logged so that the
                                                // tap does nothing.
                                                AVRoomActivity.start(context, Long.valueOf(skipUrl).longValue());
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    case 3:
                                        Intent intent = new Intent(context, CommonWebViewActivity.class);
                                        intent.putExtra("url", skipUrl);
                                        context.startActivity(intent);
                                        break;
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 绑定推荐
     */
    private void bindRecommend(BaseViewHolder helper, HomeItem item) {
        RecommendInfo info = (RecommendInfo)item.getData();
        helper.setText(R.id.tv_title, info.getTitle());
        List<HomeRoom> roomList = info.getRoomList();
        RecyclerView rv_list = helper.getView(R.id.rv_list);
        rv_list.setItemAnimator(null);
        rv_list.setFocusable(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        rv_list.setLayoutManager(gridLayoutManager);
        if (rv_list.getItemDecorationCount() == 0) {
            rv_list.addItemDecoration(new GridSpacingItemDecoration(10, 0, false));
        }
        ErbanRecommendAdapter mErbanRecommendAdapter = new ErbanRecommendAdapter(context,roomList);
        rv_list.setAdapter(mErbanRecommendAdapter);
        mErbanRecommendAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager manager, int position) {
                // The first three rooms take one column each and fill the top row; every room
                // after that takes all three columns, one per row.
                return position < 3 ? 1 : gridLayoutManager.getSpanCount();
            }
        });
    }

    /**
     * Formats a millisecond count as minutes and seconds. With UTC as the zone the count is read
     * as a duration instead of being moved to local time, e.g. 75000 gives "01:15".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

    {
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Shows the monster banner with its countdown and picks the tap target from the monster
     * status.
     */
    private void bindMonster(BaseViewHolder helper, HomeItem item) {
        MonsterProtocol.DataBean info = (MonsterProtocol.DataBean) item.getData();
        if (info == null) {
            return;
        }
        ImageView ivBg = helper.getView(R.id.iv_bg);
        ImageView ivBlock = helper.getView(R.id.iv_block);
        ImageLoader.loadImage(context, info.getHallNotifyClockImg(), ivBlock);
        ImageLoader.loadImage(context, info.getHallNotifyBg(), ivBg);
        // The time left in milliseconds, e.g. 12 seconds becomes 12000.
        long beforeAppearMillis = (info.getBeforeAppearSeconds() * 1000L);
        // Checked against 15 seconds; this also holds when the time left is zero or negative.
        boolean showAppearRoom = beforeAppearMillis < 15000;
        // The countdown is hidden once the time has run out, but the digits below are still filled
        // in.
        if (beforeAppearMillis <= 0) {
            helper.setVisible(R.id.ll_time, false);
        } else {
            helper.setVisible(R.id.ll_time, true);
        }
        helper.setText(R.id.tv_msg, info.getNotifyMessage());
        ivBg.setOnClickListener(v -> {
            // Statuses 1 and 2 go to the room where the monster appears if it is under 15 seconds
            // away, and to the intro page if not; status 3 opens the page for that monster id; any
            // other status does nothing.
            switch (info.getMonsterStatus()) {
                case 1:
                case 2:
                    if (showAppearRoom) {
                        AVRoomActivity.start(context, info.getAppearRoomUid());
                    } else {
                        CommonWebViewActivity.start(context, UriProvider.IM_SERVER_URL + "/modules/monster/intro.html");
                    }
                    break;
                case 3:
                    String auctionUrl = UriProvider.IM_SERVER_URL + "/modules/monster/index.html?monsterId=" + info.getMonsterId();
                    CommonWebViewActivity.start(context, auctionUrl);
                    break;
            }
        });
        // "mm" has only two digits, so a time of an hour or more wraps around: 3,660,000 ms
        // formats as "01:00".
        String formatTime = timeFormat.format(beforeAppearMillis);
        // Skips index 2, the colon. Example: 75000 ms gives "01:15", so the four views show 0, 1,
        // 1 and 5.
        String[] splitFormatTime = formatTime.split("");
        // split("") gives no leading empty string (Java 8 on): "mm:ss" splits into m, m, :, s, s
        helper.setText(R.id.tv1, splitFormatTime[0])
                .setText(R.id.tv2, splitFormatTime[1])
                .setText(R.id.tv3, splitFormatTime[3])
                .setText(R.id.tv4, splitFormatTime[4]);
    }
}
