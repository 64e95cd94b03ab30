/*
 * Renders one recommended room as a tile. The constructors inflate the tile layout into this
 * RelativeLayout and cache its child views through initViews. bindRoom then fills them from a
 * HomeRoom: online count, title, a lock overlay for rooms with a password, one of five backgrounds
 * chosen by position, and the room avatar, which feeds both the small image and the large cover.
 * HotRecommendView holds five of these tiles and binds them in order.
 */
package com.pelridor.erban.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.i;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.pelridor.erban.R;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.xchat_core.home.bean.HomeRoom;

public class HomeRecommendItemView extends RelativeLayout {
    private ImageView coverView, smallCoverView;
    private TextView titleView, onlineNumberView;
    private View normalBgView, lockBgView;
    /**
     * Kept from construction for string formatting and image loading in bindRoom.
     */
    private Context context;

    public HomeRecommendItemView(Context context) {
        this(context, null);
    }

    public HomeRecommendItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflates with this view as parent, so the layout's views become children here and the
        // lookups below search them.
        inflate(context, R.layout.home_hot_recommend_item_layout, this);
        coverView = findViewById(R.id.cover);
        normalBgView = findViewById(R.id.normal_bg);
        lockBgView = findViewById(R.id.lock_bg);
        smallCoverView = findViewById(R.id.iv_small_cover);
        titleView = findViewById(com.pelridor.tutu.R.id.hr);
        onlineNumberView = findViewById(R.id.online_number);
    }

    public void bindRoom(HomeRoom room, int position) {

        // A null room leaves every child view showing whatever it held before.
        if (room != null) {
            onlineNumberView.setText(context.getString(R.string.online_number_text,room.getOnlineNum()));
            titleView.setText(room.getTitle());
            // The lock overlay shows only for a non-empty password; both null and "" hide it.
            lockBgView.setVisibility(!TextUtils.isEmpty(room.getRoomPwd()) ? View.VISIBLE : View.GONE);
            // Rotates five backgrounds by position: position 7 gives 7 % 5 = 2, so
            // bg_home_recommend_3. A negative position yields a negative remainder that matches no
            // case, so the background stays as it was.
            switch (position % 5) {
                case 0:
                    normalBgView.setBackgroundResource(R.drawable.bg_home_recommend_1);
                    break;
                case 1:
                    normalBgView.setBackgroundResource(R.drawable.bg_home_recommend_2);
                    break;
                case 2:
                    normalBgView.setBackgroundResource(R.drawable.bg_home_recommend_3);

                    break;
                case 3:
                    normalBgView.setBackgroundResource(R.drawable.bg_home_recommend_4);
                    break;
                case 4:
                    normalBgView.setBackgroundResource(R.drawable.bg_home_recommend_5);

                    break;
            }
            // With an avatar URL, the small image's background is made transparent, and the
            // default head serves as both placeholder and error image.
            if (!TextUtils.isEmpty(room.getAvatar())) {
                smallCoverView.setBackgroundColor(Color.TRANSPARENT);
                GlideApp.with(context)
                        .load(room.getAvatar())
                        .transform(new i())
                        .placeholder(R.drawable.default_user_head)
                        .error(R.drawable.default_user_head)
                        .into(smallCoverView);
            } else {
                smallCoverView.setImageResource(R.drawable.default_user_head);
            }
            // The large cover also comes from the avatar URL; without one the default cover is
            // shown.
            if (!TextUtils.isEmpty(room.getAvatar())) {
                ImageLoader.loadImage(context,room.getAvatar(),coverView);
            } else {
                coverView.setImageResource(R.drawable.default_cover);
            }
        }
    }
}
