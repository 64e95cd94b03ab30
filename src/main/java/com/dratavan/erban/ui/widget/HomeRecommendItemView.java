package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavan.erban.R;

/**
 * 首页热门推荐的条目控件
 */
public class HomeRecommendItemView extends RelativeLayout {

    private ImageView cover,smallCover;
    private Context context;
    private View normalBg;
    private View lockBg;
    private TextView title,onlineNumber;

    public HomeRecommendItemView(Context context) {
        this(context,null);
    }

    public HomeRecommendItemView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }


    public HomeRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This constructor calls init itself rather than chaining, because the four-argument super
     * constructor exists only from Lollipop.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor reaches this method, so the child views are looked up whichever
     * constructor the framework uses. The layout is inflated into this view itself.
     */
    private void init(Context context){
        this.context = context;
        inflate(context, R.layout.home_hot_recommend_item_layout,this);
        cover = (ImageView) findViewById(R.id.cover);
        normalBg = findViewById(R.id.normal_bg);
        lockBg = findViewById(R.id.lock_bg);
        smallCover = (ImageView) findViewById(R.id.iv_small_cover);
        title = (TextView) findViewById(R.id.tv_title);
        onlineNumber = (TextView) findViewById(R.id.online_number);
    }

}
