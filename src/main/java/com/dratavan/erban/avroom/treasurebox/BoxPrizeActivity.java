/*
 * Lists treasure box prizes in a RecyclerView with pull-to-refresh, loading through
 * PrizeListViewModel and showing a no-data state when the adapter is empty. The window is sized
 * from the width and height extras, and it closes on the close button or on a room event with code
 * 2. init creates the view model and the adapter before the first load because loadPrizes reads
 * both.
 */
package com.dratavan.erban.avroom.treasurebox;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.databinding.TipsListBinding;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.room.bean.PrizeInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

@ContentView(R.layout.activity_box_prize)
public class BoxPrizeActivity extends BaseBindingActivity<TipsListBinding>
        implements SwipeRefreshLayout.OnRefreshListener {
    private PrizeListViewModel viewModel;
    private BaseAdapter<PrizeInfo> adapter;

    public static void start(Context context, int height, int width) {
        Intent mIntent = new Intent(context, BoxPrizeActivity.class);
        mIntent.putExtra("height", height);
        mIntent.putExtra("width", width);
        context.startActivity(mIntent);
    }

    @Override
    protected void init() {
        ViewGroup.LayoutParams params = mBinding.getRoot().getLayoutParams();
        params.width = getIntent().getIntExtra("width", ViewGroup.LayoutParams.MATCH_PARENT);
        // Missing extras fall back to MATCH_PARENT width and WRAP_CONTENT height.
        params.height = getIntent().getIntExtra("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        mBinding.getRoot().setLayoutParams(params);


        viewModel = new PrizeListViewModel();
        mBinding.setViewModel(viewModel);

        adapter = new BaseAdapter<>(R.layout.list_item_price, 16);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.swipeRefresh.setOnRefreshListener(this);

        // The first load passes isLoadMore as false, the same call a pull-to-refresh makes.
        loadPrizes(false);

        mBinding.setClickListener(this);
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(this.<RoomEvent>bindToLifecycle())
                .filter((Predicate<RoomEvent>) roomEvent -> roomEvent.getEvent() == 2)
                .subscribe((Consumer<RoomEvent>) roomEvent -> finish());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                finish();
                break;
        }
    }

    /**
     * The subscriber does nothing with data or errors. doAfterTerminate runs after either outcome
     * and picks the status from the adapter's current count: zero items shows the no-data view,
     * and three items hides the status.
     */
    private void loadPrizes(boolean isLoadMore) {
        viewModel.loadData(isLoadMore)
                .compose(bindToLifecycle())
                .doAfterTerminate(() -> {
                    if (adapter.getItemCount() == 0) {
                        showNoData();
                    } else {
                        hideStatus();
                    }
                })
                .subscribe(data -> {
                }, throwable -> {
                });

    }

    @Override
    public void onRefresh() {
        // A refresh repeats the initial load with isLoadMore false.
        loadPrizes(false);
    }
}
