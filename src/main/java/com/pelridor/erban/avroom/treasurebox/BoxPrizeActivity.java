/*
 * Lists the treasure box prizes in a window sized like the screen that opened it. initView binds a
 * PrizeListPresenter, attaches the RecyclerView adapter and swipe-refresh, and starts the first
 * load. loadPrizes then shows either the no-data or the normal state, based on the adapter's item
 * count once loading finishes. A room event with code 2 closes the window.
 */
package com.pelridor.erban.avroom.treasurebox;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.bindadapter.BaseAdapter;
import com.pelridor.erban.databinding.ActivityBoxPrizeBinding;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;
import com.pelridor.xchat_core.room.bean.PrizeInfo;

import io.reactivex.b.g;

@LayoutId(R.layout.activity_box_prize)
public class BoxPrizeActivity extends BaseBindingActivity<ActivityBoxPrizeBinding> implements SwipeRefreshLayout.OnRefreshListener {

    public static void launch(Context context, int height) {
        Intent intent = new Intent(context, BoxPrizeActivity.class);
        intent.putExtra("height", height);
        context.startActivity(intent);
    }


    /**
     * It is created in initView before the first loadPrizes call, and loadPrizes dereferences it,
     * so that order must be kept.
     */
    private PrizeListPresenter prizePresenter;
    private BaseAdapter<PrizeInfo> prizeAdapter;

    @Override
    protected void initView() {
        getWindow().setLayout((int) (ScreenUtil.screenWidth * 0.98F), ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
        layoutParams.height = getIntent().getIntExtra("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.getRoot().setLayoutParams(layoutParams);

        // The presenter receives the whole binding, and the layout's presenter variable points
        // back at it.
        prizePresenter = new PrizeListPresenter(binding);
        binding.setPresenter(prizePresenter);
        // 11 is the data binding variable id of the list item
        prizeAdapter = new BaseAdapter<>(R.layout.list_item_price, 11);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(prizeAdapter);
        binding.swipeRefresh.setOnRefreshListener(this);
        // The first load runs with refresh false, the same path that pull-to-refresh takes.
        loadPrizes(false);
        binding.setClick(this);
        IMNetEaseManager.get().getChatRoomEventObservable()
                .a(bindToLifecycle())
                .a((io.reactivex.b.k<RoomEvent>) roomEvent -> roomEvent.getEvent() == 2)
                .b((g<RoomEvent>) roomEvent -> finish());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the presenter's load, bound to the lifecycle. The empty check runs only when the load
     * completes, so it reads the item count left after that load: zero shows the no-data state,
     * anything else hides the status view.
     */
    private void loadPrizes(boolean refresh) {
        prizePresenter.loadData(refresh)
                .a(bindToLifecycle())
                .a(() -> {
                    if (prizeAdapter.getItemCount() == 0)
                        showNoData();
                    else hideStatus();
                })
                .b();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads through loadPrizes with the same false flag as the first load.
        loadPrizes(false);
    }
}
