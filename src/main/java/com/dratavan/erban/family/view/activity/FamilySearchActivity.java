/*
 * Searches families by keyword and lists the results with paging. A keyword can be submitted from
 * the keyboard's search action, the Enter key or the search button. Empty input only raises a
 * toast; otherwise the text goes to the presenter's searchFamilies, and the results replace the
 * list. When the list scrolls to its end, loadMoreFamilies is called and its results are appended.
 * A text watcher shows the clear button only while the field has text.
 */
package com.dratavan.erban.family.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.family.view.adapter.FamilyAdapter;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.erban.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.erban.family.presenter.FamilySearchPresent;
import com.dratavan.erban.family.contract.FamilyListView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * The activity handles clicks for back, search and clear, requests further pages when the list
 * reaches its end, and is the presenter's FamilyListView.
 */
@CreatePresenter(FamilySearchPresent.class)
public class FamilySearchActivity extends BaseMvpActivity<FamilyListView, FamilySearchPresent> implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, FamilyListView {
    private ImageView backButton;
    private TextView searchButton;
    private FamilyAdapter adapter;
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private ImageView clearButton;
    /**
     * Holds the text of the latest submit attempt, including empty ones that were rejected.
     */
    private String keyword;

    public static void start(Context context) {
        Intent intent = new Intent(context, FamilySearchActivity.class);
        context.startActivity(intent);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Only the clear button reacts to typing; no search runs until the user submits.
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_search);
        // Despite its name, this call binds views and listeners, and it must follow setContentView
        // because it looks views up by id.
        showGiftDialog();
    }

    private void showGiftDialog() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the IME search action and a hardware Enter key; the event can be
                // null for IME actions, so it is checked first. Returning true consumes the action
                // even when the input is empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || ((event != null) && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    keyword = v.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        Toast.makeText(v.getContext(), "请输入搜索内容!", Toast.LENGTH_SHORT).show();
                    } else {
                        searchFamily(keyword);
                        hideIME();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(
                    getResources().getColor(R.color.color_F1F1F1), 0, 1, false));
        }
        // The adapter starts without data, and a search header view is added above the rows.
        adapter = new FamilyAdapter(this, null);
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_search_header, null, false);
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked item is read from the adapter data at the given position and opened
                // by its family id.
                FamilyInfo familyInfo = (FamilyInfo) adapter.getData().get(position);
                FamilyHomeActivity.start(FamilySearchActivity.this, familyInfo.getFamilyId());
            }
        });
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.iv_clear_text);
        clearButton.setOnClickListener(this);
        // Hidden at first because the field starts empty; after that, the watcher controls it.
        clearButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == backButton.getId()) {
            finish();
        } else if (id == searchButton.getId()) {
            keyword = searchEdit.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                Toast.makeText(this, "请输入搜索内容!", Toast.LENGTH_SHORT).show();
            } else {
                hideIME();
                searchFamily(keyword);
            }
        } else if (id == clearButton.getId()) {
            // Clearing the field fires the watcher, which hides the clear button again.
            searchEdit.setText("");
        }
    }

    /**
     * The loading state is shown first. Results that are non-empty replace the list and clear the
     * status view, null or empty results show the no-data view, and errors show the network error
     * view plus a toast.
     */
    private void searchFamily(String value) {
        showLoading();
        getMvpPresenter().searchFamilies(value).subscribe(new SingleObserver<List<FamilyInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List<FamilyInfo> value) {
                handleResults(value);
            }

            private void handleResults(List<FamilyInfo> value) {
                if (value != null && value.size() > 0) {
                    hideStatus();
                    adapter.setNewData(value);
                    adapter.notifyDataSetChanged();
                } else {
                    showNoData();
                }
            }

            @Override
            public void onError(Throwable e) {
                showNetworkErr();
                toast(e.getMessage());
            }
        });
    }

    /**
     * Called by the adapter when the list reaches its end, and the results are added after the
     * rows already shown.
     */
    @Override
    public void onLoadMoreRequested() {
        getMvpPresenter().loadMoreFamilies().subscribe(new SingleObserver<List<FamilyInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List<FamilyInfo> value) {
                handleMore(value);
            }

            private void handleMore(List<FamilyInfo> value) {
                if (CollectionUtils.isEmpty(value)) {
                    // An empty page ends load-more, so no further page is requested for this
                    // result set.
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.addData(value);
                    // The page is appended, and the adapter is told it may request the next page.
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                toast(e.getMessage());
                // Marks the load as failed, so another load-more is tried only when the footer is
                // tapped.
                adapter.loadMoreFail();
            }
        });
    }
}
