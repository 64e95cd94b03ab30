/*
 * Lists room categories from TabInfo entries with item_room_category. For each row, bindCategory
 * loads the tab's picture into iv_icon through ImageLoader and writes its name to tv_name. It also
 * wires the ll_container click to open RoomCategoryActivity for that tab, using the context given
 * at construction.
 */
package com.pelridor.erban.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelridor.erban.R;
import com.pelridor.erban.home.activity.RoomCategoryActivity;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.xchat_core.home.bean.TabInfo;

import java.util.List;

/**
 *  房间分类 的Adapter
 */

public class RoomCategoryAdapter extends BaseQuickAdapter<TabInfo,BaseViewHolder>{
    private Context  context;

    public RoomCategoryAdapter(Context context,List<TabInfo> data) {
        super(R.layout.item_room_category, data);
        this.context = context;
    }

    /**
     * tab is declared final so the anonymous listener can capture it, and tab must be non-null
     * because its getters are called directly.
     */
    protected void bindCategory(BaseViewHolder helper,final TabInfo tab){
        ImageView iconView = helper.getView(R.id.iv_icon);
        TextView nameView = helper.getView(R.id.tv_name);
        ImageLoader.loadImage(context,tab.getPict(),iconView);
        nameView.setText(tab.getName());
        // A new listener replaces the old one on every bind, so a recycled row always opens the
        // category it currently shows.
        helper.getView(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //房间分类的Activity
                RoomCategoryActivity.start(context,tab);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, TabInfo item) {
            bindCategory(helper, item);
    }
}
