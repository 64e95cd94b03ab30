/*
 * Shows up to five recommended rooms as a vertical stack of HomeRecommendItemView tiles inflated
 * from a layout. setData first hides the tiles beyond the list size. It then binds each of the
 * first five rooms to the tile with the same index and gives that tile a click listener that opens
 * the room in AVRoomActivity by its uid. itemViews keeps the tiles in item_1 to item_5 order,
 * which is what ties a list index to a tile.
 */
package com.pelridor.erban.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelridor.erban.R;
import com.pelridor.erban.avroom.activity.AVRoomActivity;
import com.pelridor.erban.libcommon.util.ListUtils;
import com.pelridor.xchat_core.home.bean.HomeRoom;

import java.util.ArrayList;
import java.util.List;

public class HotRecommendView extends LinearLayout {
    private Context context;
    private HomeRecommendItemView item1, item2, item3, item4, item5;
    private List<HomeRecommendItemView> itemViews;

    public HotRecommendView(Context context) {
        this(context, null);
    }

    public HotRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HotRecommendView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.home_hot_recommend_layout, this);
        setOrientation(VERTICAL);
        item1 = findViewById(R.id.item_1);
        item2 = findViewById(R.id.item_2);
        item3 = findViewById(R.id.item_3);
        item4 = findViewById(R.id.item_4);
        item5 = findViewById(R.id.item_5);
        itemViews = new ArrayList<>(5);
        itemViews.add(item1);
        itemViews.add(item2);
        itemViews.add(item3);
        itemViews.add(item4);
        itemViews.add(item5);
    }

    public void setData(List<HomeRoom> rooms) {

        // When ListUtils.isEmpty reports the list empty, nothing changes: the tiles keep their
        // earlier visibility, data and listeners.
        if (!ListUtils.isEmpty(rooms)) {
            int dataSize = rooms.size();
            setItemVisible(dataSize);
            // Rooms past the fifth are ignored; a list of 8 binds only indexes 0 to 4.
            int min = Math.min(dataSize, 5);
            for (int i = 0; i < min; i++) {
                final int index = i;
                HomeRecommendItemView recommendItemView = itemViews.get(i);
                // The index doubles as the tile's position, so the five tiles get five different
                // backgrounds.
                recommendItemView.bindRoom(rooms.get(i), i);

                recommendItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the list when the tile is tapped, through the captured reference
                        // and index, so it sees the list's contents at that moment; a null entry
                        // does nothing.
                        HomeRoom roomInfo = rooms.get(index);
                        if (roomInfo != null) {
                            AVRoomActivity.start(context, roomInfo.getUid());
                        }
                    }
                });
            }
        }
    }

    /**
     * Example: dataSize 3 shows item1 to item3 and hides item4 and item5, while any size of 5 or
     * more shows all five.
     */
    private void setItemVisible(int dataSize) {

        item1.setVisibility(dataSize >= 1 ? View.VISIBLE : View.GONE);
        item2.setVisibility(dataSize >= 2 ? View.VISIBLE : View.GONE);
        item3.setVisibility(dataSize >= 3 ? View.VISIBLE : View.GONE);
        item4.setVisibility(dataSize >= 4 ? View.VISIBLE : View.GONE);
        item5.setVisibility(dataSize < 5 ? View.GONE : View.VISIBLE);
    }
}
