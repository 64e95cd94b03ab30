/*
 * Binds one HomeRoom into a home list cell showing the cover, title, online count, lock, category
 * tag, badge and recommendation marks. Tapping the cell opens that room by its uid. Category and
 * badge images are sized from their own aspect ratio once Glide has them. The title width is
 * capped only after the name container has been laid out, through a one-shot global layout
 * listener.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;

/**
 * @see HomeRoom
 * <p>
 * 首页房间列表项
 */
public class RoomItemView extends LinearLayout implements View.OnClickListener {

    public static final String TAG = RoomItemView.class.getSimpleName();

    private LivingIconView livingIcon;
    private SquareImageView coverImage;
    private ImageView categoryImage;
    private ImageView lockBg;
    private TextView titleText;
    private ImageView labelImage;
    private ImageView recommendImage;
    private TextView onlineText;

    private HomeRoom room;
    /**
     * labelWidth and labelHeight are both read from the same dimension, so they are equal.
     */
    private int labelWidth;
    private int labelHeight;

    private Context context;

    private int coverRoundSize;
    private LinearLayout nameContainer;

    /**
     * This flag is read only in bindRoom, so it must be set before binding to take effect.
     */
    private boolean showLiving;

    public RoomItemView(Context context) {
        this(context, null);
    }

    public RoomItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.list_room_item_view, this);
        livingIcon = findViewById(R.id.liv_living_icon);
        coverImage = findViewById(R.id.iv_cover);
        categoryImage = findViewById(R.id.iv_tab_category);
        lockBg = findViewById(R.id.lock_bg);
        titleText = findViewById(R.id.title);
        labelImage = findViewById(R.id.iv_tab_label);
        recommendImage = findViewById(R.id.iv_emperor_recommend);
        onlineText = findViewById(R.id.tv_online_number);
        nameContainer = findViewById(R.id.ll_name_container);

        coverRoundSize = context.getResources().getDimensionPixelOffset(R.dimen.common_cover_round_size);
        labelWidth = (int) context.getResources().getDimension(R.dimen.tag_height);
        labelHeight = (int) context.getResources().getDimension(R.dimen.tag_height);

        setOnClickListener(this);

        showLiving = true;
    }


    public void bindRoom(HomeRoom room) {
        // The room is stored before the null check, so a null room also makes clicks do nothing.
        this.room = room;

        if (room == null) {
            // INVISIBLE keeps the cell's space in the list while it is empty.
            setVisibility(INVISIBLE);
            return;
        }

        setVisibility(VISIBLE);

        if (showLiving) {
            livingIcon.setColor(getResources().getColor(R.color.color_333333));
            livingIcon.start();
        } else {
            livingIcon.setVisibility(INVISIBLE);
        }

        onlineText.setText(getResources().getString(R.string.online_number_text, room.getOnlineNum()));
        titleText.setText(room.getTitle());

        // The container has no width until it is laid out, so the check waits for a layout pass
        // and then removes its own listener so it runs once per bind.
        nameContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(titleText) {
            @Override
            public void onGlobalLayout() {
                nameContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int layoutWidth = nameContainer.getWidth();
                int desiredWidth = (int) StaticLayout
                        .getDesiredWidth(((TextView) targetView).getText().toString(), ((TextView) targetView).getPaint());

                // If the title needs more room than the container width minus 30dp, its width is
                // capped to that value. For example, a 200px container at density 2 caps the title
                // at 140px.
                if (desiredWidth > layoutWidth - DensityUtil.dp2px(context, 30)) {
                    LayoutParams childParam = (LayoutParams) targetView.getLayoutParams();
                    childParam.width = layoutWidth - DensityUtil.dp2px(context, 30);
                    targetView.setLayoutParams(childParam);
                }
            }
        });


        // 是否显示房间锁
        lockBg.setVisibility(!TextUtils.isEmpty(room.getRoomPwd()) ? View.VISIBLE : View.GONE);
        // 显示类别图片
        GlideApp.with(context).load(TextUtils.isEmpty(room.tagPict) ? R.mipmap.ic_tag_default : room.tagPict)
                .placeholder(R.mipmap.ic_tag_default)
                .error(R.mipmap.ic_tag_default)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return showDrawable(resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean showDrawable(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The width is scaled to keep the drawable's aspect ratio at a fixed
                        // height. For example, a 60×20 drawable gives a ratio of 0.333, and with a
                        // height of 40 the width becomes 120.
                        float intrinsicHeight = resource.getIntrinsicHeight() + 0.f;
                        float ratio = intrinsicHeight / resource.getIntrinsicWidth();
                        int measureWidth = Math.round(labelWidth / ratio);
                        int measureHeight = labelWidth;

                        ViewGroup.LayoutParams params = categoryImage.getLayoutParams();
                        params.width = measureWidth;
                        params.height = measureHeight;

                        categoryImage.setLayoutParams(params);
                        categoryImage.setImageDrawable(resource);

                        // Returning true tells Glide not to set the resource itself, so the
                        // drawable is set above after the resize.
                        return true;
                    }
                }).into(categoryImage);
        // 显示标签图片
        labelImage.setVisibility(TextUtils.isEmpty(room.badge) ? View.GONE : View.VISIBLE);
        GlideApp.with(context).load(room.badge)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return showDrawable(resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean showDrawable(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        float intrinsicHeight = resource.getIntrinsicHeight() + 0.f;
                        float ratio = intrinsicHeight / resource.getIntrinsicWidth();
                        int measureWidth = Math.round(labelHeight / ratio);
                        int measureHeight = labelHeight;

                        ViewGroup.LayoutParams params = labelImage.getLayoutParams();
                        params.width = measureWidth;
                        params.height = measureHeight;
                        labelImage.setLayoutParams(params);

                        labelImage.setImageDrawable(resource);

                        return true;
                    }
                }).into(labelImage);

        // 显示皇帝推荐
        recommendImage.setVisibility(room.getIsRecom() > 0 ? View.VISIBLE : View.GONE);
        GlideApp.with(context).load(context.getResources().getDrawable(R.drawable.ic_king_recommend)).fitCenter().into(recommendImage);

        // 显示房间的头像
        if (!TextUtils.isEmpty(room.getAvatar())) {
            ImageLoader.displayRoundedImage(context, room.getAvatar(), coverImage);
        } else {
            // With no room avatar, the default cover is centre-cropped and given corners of the
            // cover round size.
            GlideApp.with(context).load(R.drawable.default_cover)
                .placeholder(R.drawable.default_cover)
                .transforms(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new com.bumptech.glide.load.resource.bitmap.RoundedCorners(coverRoundSize))
                .into(coverImage);
        }
    }


    @Override
    public void onClick(View v) {
        if (room != null) {
            AVRoomActivity.start(context, room.getUid());
        }
    }

    public void setShowLiving(boolean showLiving) {
        this.showLiving = showLiving;
    }

    /**
     * Holds the view the layout callback works on, so the anonymous listener can reach it through
     * targetView.
     */
    private static abstract class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        protected View targetView;

        public ViewLayoutListener(View targetView) {
            this.targetView = targetView;
        }
    }
}
