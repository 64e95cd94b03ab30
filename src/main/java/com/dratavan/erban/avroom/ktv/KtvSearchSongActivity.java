/*
 * Song search screen for a KTV room. KtvSearchViewModel stores the search history and loads paged
 * results, while the activity shows history as chips in a flexbox and swaps between the history
 * panel and the result list. search() checks the keyword, saves it, updates the chips and asks the
 * view model for the first page; onLoadMoreRequested asks for later pages. RxBus events close the
 * screen on KtvEvent type 10 and keep the "已点" queue count current. A connectivity receiver,
 * registered in onCreate and removed in onDestroy, switches the list's empty view between two
 * styles.
 */
package com.dratavan.erban.avroom.ktv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.coorchice.library.SuperTextView;
import com.google.android.flexbox.FlexboxLayout;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.databinding.SongHistoryBinding;
import com.dratavan.erban.reciever.ConnectiveChangedReceiver;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.erban.utils.AccountUtils;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_core.room.ktv.event.KtvEvent;
import com.dratavan.xchat_android_core.room.ktv.event.MusicCountEvent;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.ClickThrottle;

import io.reactivex.android.schedulers.AndroidSchedulers;

@ContentView(R.layout.activity_ktv_search_song)
public class KtvSearchSongActivity extends BaseBindingActivity<SongHistoryBinding>
        implements
        TextWatcher,
        TextView.OnEditorActionListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener
{
    private KtvSearchViewModel historyHelper;
    private BaseAdapter<MusicInfo> songAdapter;

    /**
     * The 500 ms click throttle stops a double tap from opening two search screens.
     */
    public static void start(Context context) {
        if (!ClickThrottle.isWithinInterval(500)) {
            Intent intent = new Intent(context, KtvSearchSongActivity.class);
            context.startActivity(intent);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void init() {

        initTitleBar("点歌台");
        historyHelper = new KtvSearchViewModel(mBinding);
        mBinding.setViewModel(historyHelper);
        mBinding.setClickListener(this);

        // Pull-to-refresh is turned off; more results come only through the adapter's load-more
        // callback.
        mBinding.srlRefresh.setEnabled(false);
        mBinding.etSearch.addTextChangedListener(this);

        songAdapter = new BaseAdapter<>(R.layout.list_item_ktv_search, 14);
        songAdapter.setOnLoadMoreListener(this, mBinding.rvSongs);
        mBinding.rvSongs.setLayoutManager(new LinearLayoutManager(context));
        mBinding.rvSongs.setAdapter(songAdapter);
        songAdapter.setOnItemClickListener(this);
        songAdapter.setEmptyView(KtvViewHelper.createEmptyView(context, 4));
        mBinding.etSearch.setOnEditorActionListener(this);

        // The clear-history icon is shown only when saved history exists; search() makes it
        // visible again after the first new entry.
        if (historyHelper.getSearchHistory().size() == 0) {
            mBinding.ivClear.setVisibility(View.INVISIBLE);
        } else {
            for (String string : historyHelper.getSearchHistory()) {
                mBinding.fblHistory.addView(createHistoryView(string), createHistoryLayoutParams());
            }
        }
        // Seeds the count from the manager's queue; from then on the MusicCountEvent subscription
        // below keeps it up to date.
        mBinding.stvAction.setText("已点" + KtvMusicManager.INSTANCE.getMusicList().size());
        // bindToLifecycle ends both RxBus subscriptions with the activity, so they never outlive
        // it.
        RxBus.get().toObservable(KtvEvent.class)
                .compose(bindToLifecycle())
                .filter((KtvEvent event) -> event.getType() == 10)
                .subscribe((KtvEvent event) -> finish());

        RxBus.get().toObservable(MusicCountEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((MusicCountEvent event) -> mBinding.stvAction.setText("已点" + event.getCount()));
    }

    private SuperTextView createHistoryView(final String string) {
        // Inflated without a parent; layout params are supplied at addView time from
        // createHistoryLayoutParams.
        SuperTextView textView = (SuperTextView) LayoutInflater.from(context)
                .inflate(R.layout.item_ktv_search_history, null);
        textView.setText(string);
        textView.setMaxLines(1);
        // Tapping a chip fills the box, puts the cursor at the end and runs the same search as
        // typing it.
        textView.setOnClickListener((View v) -> {
            mBinding.etSearch.setText(string);
            mBinding.etSearch.setSelection(mBinding.etSearch.getText().toString().length());
            search(string);
        });
        return textView;
    }

    private FlexboxLayout.LayoutParams createHistoryLayoutParams() {
        // Chips are 28 dp tall with 8 dp right and 10 dp bottom margins, and wrap across lines in
        // the flexbox.
        FlexboxLayout.LayoutParams p = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dip2px(this,
                        28
                )
        );
        p.setMargins(0, 0, DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 10));
        return p;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                search(mBinding.etSearch.getText().toString());
                break;
            case R.id.ib_clear_edt:
                mBinding.etSearch.setText("");
                break;
            case R.id.iv_clear_history:
                // Clearing history removes the chips on screen and the "ktv_history" preference so
                // they stay gone next time.
                mBinding.fblHistory.removeAllViews();
                mBinding.ivClear.setVisibility(View.INVISIBLE);
                SharedPreferenceUtils.remove("ktv_history");
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only clearing the text switches back to history; typing does not show results until a
        // search is run.
        if (android.text.TextUtils.isEmpty(s.toString())) {
            mBinding.rvSongs.setVisibility(View.GONE);
            mBinding.llHistory.setVisibility(View.VISIBLE);
        }
    }

    private void search(String key) {
        if (TextUtils.isEmpty(key)) {
            toast("请输入搜索关键字~");
        } else {
            hideIME();
            mBinding.rvSongs.setVisibility(View.VISIBLE);
            mBinding.llHistory.setVisibility(View.GONE);
            // A new chip is added only when saveSearchHistory returns true. The chip row is capped
            // at 12: with 12 chips the last (index 11) is removed before the new one is put first,
            // so there are still 12, newest first.
            if (historyHelper.saveSearchHistory(key)) {
                if (mBinding.ivClear.getVisibility() == View.INVISIBLE) {
                    mBinding.ivClear.setVisibility(View.VISIBLE);
                }
                if (mBinding.fblHistory.getChildCount() == 12) {
                    mBinding.fblHistory.removeViewAt(11);
                }
                mBinding.fblHistory.addView(createHistoryView(key), 0, createHistoryLayoutParams());
            }
            historyHelper.setKeyword(key);
            // false asks for a fresh first page for the new keyword; onLoadMoreRequested passes
            // true to append the next page.
            historyHelper.loadData(this, false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        historyHelper.loadData(this, true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!ClickThrottle.isWithinInterval(500)) {
            // Only users on a mic may pick a song; everyone else gets an OK dialog instead of the
            // select dialog.
            if (AvRoomDataManager.get().isOnMic(AccountUtils.getCurrentUid())) {
                KtvSelectSongDialog.newInstance(context, songAdapter.getData().get(position)).show();
            } else {
                getDialogManager().showOkDialog("只有麦上用户才可以点歌哦~", "确定");
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Covers the keyboard's send, done and search buttons plus a hardware Enter key-down.
        // Returning true consumes the action so the editor does nothing else with it.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())
                ) {
            search(mBinding.etSearch.getText().toString());
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectiveChangedReceiver.getInstance()
                .registerConnectiveChange(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectiveChangedReceiver.getInstance().unregisterConnectiveChange(this);
    }

    /**
     * With no connection the empty view switches to style 1; connectiveWifi restores style 4, and
     * mobile data is handled the same way as Wi-Fi.
     */
    @Override
    public void change2NoConnection() {
        super.change2NoConnection();
        if (songAdapter != null) {
            songAdapter.setEmptyView(KtvViewHelper.createEmptyView(context, 1));
        }
    }

    @Override
    public void connectiveMobileData() {
        connectiveWifi();
    }

    @Override
    public void connectiveWifi() {
        if (songAdapter != null) {
            songAdapter.setEmptyView(KtvViewHelper.createEmptyView(context, 4));
        }
    }

}
