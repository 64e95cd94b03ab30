/*
 * Shows public hall messages as rows of three kinds: a left message, a right message and a time
 * tip. Message rows show a nickname, text with emoji or a gift line, an avatar and optional noble,
 * level and charm badges. HomeFragmentAdapter creates this adapter for the hall row and later
 * swaps its data for updates.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.common.widget.CustomImageSpan;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.xchat_android_core.home.bean.HomeHallMsgInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;

import java.util.List;

public class HomeHallAdapter extends BaseMultiItemQuickAdapter<HomeHallMsgInfo, BaseViewHolder> {
    private Context context;

    public HomeHallAdapter(Context context,  @Nullable List<HomeHallMsgInfo> data) {
        super(data);
        this.context = context;
        addItemType(HomeHallMsgInfo.ITEM_TYPE_LEFT, R.layout.item_home_hall_left);
        addItemType(HomeHallMsgInfo.ITEM_TYPE_RIGHT, R.layout.item_home_hall_right);
        addItemType(HomeHallMsgInfo.ITEM_TYPE_TIP, R.layout.item_home_hall_tip);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // Inflating with no parent drops the layout parameters from the XML root, so bindMessage
        // sets them again on each row.
        return LayoutInflater.from(context).inflate(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeHallMsgInfo item) {
        bindMessage(helper, item);
    }

    protected void bindMessage(BaseViewHolder helper, HomeHallMsgInfo item) {
        // Without these params a row inflated with no parent would not span the list's width.
        helper.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Tip rows show only the formatted time; the other views are not touched.
        if (HomeHallMsgInfo.ITEM_TYPE_TIP == item.getItemType()) {
            helper.setText(R.id.tv_tip_text, item.getFormatTime());
        } else {
            helper.setText(R.id.tv_user_name, item.getNick());
            TextView tv_content = helper.getView(R.id.tv_content);
            // Empty content shows the "not supported" text; otherwise message type 1 is text with
            // emoji and type 2 is a gift line.
            if (TextUtils.isEmpty(item.getContent())) {
                //不支持该条消息
                tv_content.setText(tv_content.getResources().getText(R.string.not_support_message_tip));
            } else {
                if (item.getMessageType() == 1) {
                    MoonUtil.identifyFaceExpression(context, tv_content, item.getContent().toString(), ImageSpan.ALIGN_BOTTOM);
                } else if (item.getMessageType() == 2) {
                    //有礼物
                    SpannableStringBuilder builder = new SpannableStringBuilder("赠送 ");
                    builder.append(item.getTargetNick()).append("\n");
                    int index = builder.length();
                    if (!TextUtils.isEmpty(item.getGiftImage())) {
                        // The "-" stands in for the image: the span covers just this one character
                        // and draws the gift image at 35x35dp over it.
                        builder.append("-");
                        builder.setSpan(new CustomImageSpan(new ColorDrawable(Color.TRANSPARENT), tv_content,
                                        item.getGiftImage(), DensityUtil.dp2px(mContext, 35), DensityUtil.dp2px(mContext, 35)),
                                index, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        // Without a gift image the word is shown as text instead.
                        builder.append("礼物");
                    }
                    // Marks where the count starts so that only "x" and the number are coloured.
                    index = builder.length();
                    //设置数量
                    builder.append("x").append(String.valueOf(item.getGiftCount()));
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_FF3D56)), index, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_content.setText(builder);
                }
            }
            CircleImageView civ_avatar = helper.getView(R.id.civ_avatar);
            if (!TextUtils.isEmpty(item.getSenderAvatar())) {
                GlideApp.with(context).load(item.getSenderAvatar()).placeholder(R.drawable.default_avatar).dontAnimate().into(civ_avatar);
            } else {
                civ_avatar.setImageResource(R.drawable.default_avatar);
            }
            android.support.v7.widget.AppCompatImageView iv_noble_level = helper.getView(R.id.iv_noble_level);
            if (!TextUtils.isEmpty(item.getNobleLevel())) {
                // The noble level is parsed as an int; the badge is shown only when that level
                // maps to a non-empty badge, otherwise it is hidden.
                String badgeByLevel = NobleUtil.getBadgeByLevel(Integer.parseInt(item.getNobleLevel()));
                if (!TextUtils.isEmpty(badgeByLevel)) {
                    iv_noble_level.setVisibility(View.VISIBLE);
                    NobleUtil.loadResource(badgeByLevel, iv_noble_level);
                } else {
                    iv_noble_level.setVisibility(View.GONE);
                }
            } else {
                iv_noble_level.setVisibility(View.GONE);
            }
            android.support.v7.widget.AppCompatImageView iv_user_level = helper.getView(R.id.iv_user_level);
            // Both level badges are hidden first and shown only when there is a URL, so a recycled
            // row does not keep a badge from its earlier message.
            iv_user_level.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getUserLevelUrl())) {
                iv_user_level.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, item.getUserLevelUrl(), iv_user_level);
            }
            //魅力
            android.support.v7.widget.AppCompatImageView iv_charm_level = helper.getView(R.id.iv_charm_level);
            iv_charm_level.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getUserCharmLevelUrl())) {
                iv_charm_level.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, item.getUserCharmLevelUrl(), iv_charm_level);
            }
        }
    }
}
