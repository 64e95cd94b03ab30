/*
 * Search screen opened from the friend picker. A key is submitted either through the keyboard's
 * search action or Enter, or through the search button. Both paths reject empty input with a
 * toast, hide the keyboard and call searchContacts2. That method queries contacts and hands the
 * list to showSearchResult, which wraps each room info in an unselected selectable item or shows
 * the empty state. A pick arrives over EventBus as PlaceholderEvent, which makes this screen
 * notify the picker and close. The clear button appears only while the box holds text.
 */
package com.dratavan.erban.public_chat_hall.activity;

import android.annotation.SuppressLint;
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

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.SearchBinding;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.public_chat_hall.selectable.PublicChatHallSearchRoomInfo;
import com.dratavan.erban.public_chat_hall.adapter.AitFriendsSearchAdapter;
import com.dratavan.erban.public_chat_hall.event.PlaceholderEvent;
import com.dratavan.erban.public_chat_hall.event.StubEvent;
import com.dratavan.xchat_android_core.contacts.ContactModel;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.ActivityDialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_public_chat_hall_search_friends)
public class AitFriendsSearchActivity extends BaseBindingActivity<SearchBinding> {

    /**
     * These views are looked up in init, and onClick compares ids against them, so init must have
     * run before any click is handled.
     */
    private RecyclerView recyclerView;
    private AitFriendsSearchAdapter adapter;
    private EditText searchEdit;
    private ImageView backButton;
    private TextView searchButton;
    private ImageView clearButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, AitFriendsSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered for the whole activity lifetime, so the selection event (PlaceholderEvent) is handled
        // until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy still stops delivery before the instance is dropped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void init() {
        recyclerView = findViewById(R.id.recycler_view);
        searchEdit = findViewById(R.id.search_edit);
        // searchTextWatcher is a field initializer, so it already exists when init runs.
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft-keyboard actions pass a null event, hence the null check; hardware Enter is
                // matched through the key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String key = v.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        Toast.makeText(v.getContext(), "请输入搜索内容!", Toast.LENGTH_SHORT).show();
                        // Returning true consumes the action even for empty input, so nothing else
                        // handles it.
                        return true;
                    }
                    ActivityDialogUtils.hideKeyboard(AitFriendsSearchActivity.this, searchButton);
                    searchContacts2(key);
                    return true;
                }
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; the header view is added once, before any results
        // arrive.
        adapter = new AitFriendsSearchAdapter(this, null);
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_search_header, null, false);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        backButton = findViewById(R.id.iv_back);
        // The activity itself is the click listener; onClick tells the three buttons apart by
        // their ids.
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        clearButton = findViewById(R.id.iv_clear_text);
        clearButton.setOnClickListener(this);
        // Hidden at first; afterTextChanged shows it once text is typed.
        clearButton.setVisibility(View.GONE);
    }

    /**
     * An empty or null list clears the adapter and shows the no-data state; otherwise, for
     * example, three results become three unselected wrappers in the same order, and any earlier
     * status view is hidden first.
     */
    public void showSearchResult(List<SearchRoomInfo> list) {
        if (list != null && list.size() > 0) {
            List<PublicChatHallSearchRoomInfo> filterList = new ArrayList<>();
            for (SearchRoomInfo info : list) {
                PublicChatHallSearchRoomInfo temp = new PublicChatHallSearchRoomInfo();
                temp.setSearchRoomInfo(info);
                temp.setSelected(false);
                filterList.add(temp);
            }
            hideStatus();
            adapter.setNewData(filterList);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setNewData(null);
            showNoData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == backButton.getId()) {
            finish();
        } else if (id == searchButton.getId()) {
            String key = searchEdit.getText().toString();
            if (TextUtils.isEmpty(key)) {
                Toast.makeText(this, "请输入搜索内容!", Toast.LENGTH_SHORT).show();
                return;
            }
            ActivityDialogUtils.hideKeyboard(this, searchButton);
            searchContacts2(key);
        } else if (id == clearButton.getId()) {
            // Clearing the text fires afterTextChanged, which hides the clear button again.
            searchEdit.setText("");
        }
    }

    /**
     * 绑定生命周期
     */
    @SuppressLint("CheckResult")
    public void searchContacts2(String key) {
        ContactModel.get().searchContacts(key)
                .compose(bindToLifecycle())
                .subscribe((result, throwable) -> {
                    if (throwable == null) {
                        // The data may be null or empty; showSearchResult turns either into the
                        // no-data state.
                        List<SearchRoomInfo> data = result.getData();
                        showSearchResult(data);
                    } else {
                        // A failed search leaves the current list untouched and only shows the
                        // error text.
                        toast(throwable.getMessage());
                    }
                });
    }

    /**
     * Only afterTextChanged does anything; the other two callbacks are left empty.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the clear button visible exactly while the box is non-empty, including after
            // setText calls made in code.
            if (TextUtils.isEmpty(s.toString())) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * A pick from the search results posts the search-complete event (StubEvent), so the friends picker submits its
     * current selection. Then this screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelected(PlaceholderEvent selectedEvent) {
        // Both subscribers use the MAIN thread mode, so when this runs on the main thread EventBus
        // delivers the event to the picker right away, and it submits before this screen finishes.
        EventBus.getDefault().post(new StubEvent());
        finish();
    }
}
