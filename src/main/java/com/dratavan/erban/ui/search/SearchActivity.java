/*
 * Runs a user search screen whose behaviour depends on the key_type it was launched with. Type 0
 * is plain browsing, types 1 and 2 gift a car or headwear to the chosen user, and type 4 picks a
 * user and returns the choice to the caller. initViews reads the extras, wires up the search box,
 * header and adapter, and passes keyType to SearchAdapter so rows show the matching buttons.
 * Queries go to SearchPresenter.search, which answers through the SearchView methods showResults,
 * showNoData and showError. A row's send button, or in type 4 the row itself, calls
 * onUserSelected. That shows a confirm dialog and then either gifts through DecorationViewModel or
 * finishes with a result.
 */
package com.dratavan.erban.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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
import com.dratavan.erban.common.NoDataFragment;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.decoration.viewmodel.DecorationViewModel;
import com.dratavan.erban.ui.search.presenter.SearchPresenter;
import com.dratavan.erban.ui.search.view.SearchView;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.ActivityDialogUtils;

import java.util.List;

/**
 * 寻找用户
 */
@CreatePresenter(SearchPresenter.class)
public class SearchActivity extends BaseMvpActivity<SearchView, SearchPresenter> implements View.OnClickListener, SearchView {
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private ImageView backButton;
    private ImageView clearButton;
    private TextView searchButton;
    private SearchAdapter adapter;
    /**
     * Launch mode taken from key_type, and 0 when started through start(). It decides which gift
     * object is read and what onUserSelected does.
     */
    private int keyType = 0;
    /**
     * Set only when keyType is 1; null otherwise.
     */
    private CarInfo carInfo;
    /**
     * Set only when keyType is 2; null otherwise.
     */
    private HeadWearInfo headWearInfo;
    /**
     * Extra operator for type 4, and -1 when absent. A value of 101 adds the family invite slogan
     * to the confirm dialog.
     */
    private int secondOperator = -1;

    /**
     * Opens in gift mode 1 for the given car. The carInfo extra key must match the key initViews
     * reads back.
     */
    public static void startWithCarInfo(Context context, CarInfo info) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("key_type", 1);
        intent.putExtra("carInfo", info);
        context.startActivity(intent);
    }

    /**
     * Gift mode 2 for headwear, with the object stored under wearInfo.
     */
    public static void startWithHeadWearInfo(Context context, HeadWearInfo info) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("key_type", 2);
        intent.putExtra("wearInfo", info);
        context.startActivity(intent);
    }

    /**
     * Plain search with no extras, so keyType stays 0 and tapping a row opens that user's profile.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Picker mode 4, started for result with request code 200 and the caller's operator passed as
     * KEY_SECOND_OPERATOR. The chosen uid and nick come back in EXTRA_TARGET_UID and
     * EXTRA_TARGET_NAME.
     */
    public static void startForResult(Activity activity, int operator) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("key_type", 4);
        intent.putExtra("KEY_SECOND_OPERATOR", operator);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
    }

    private void initViews() {
        // Extras are read before the adapter is created because setListType(keyType) below needs
        // the final value.
        keyType = getIntent().getIntExtra("key_type", 0);
        secondOperator = getIntent().getIntExtra("KEY_SECOND_OPERATOR", -1);
        switch (keyType) {
            case 1:
                carInfo = (CarInfo) getIntent().getSerializableExtra("carInfo");
                break;
            case 2:
                headWearInfo = (HeadWearInfo) getIntent().getSerializableExtra("wearInfo");
                break;
            default:
                break;
        }
        recyclerView = findViewById(R.id.recycler_view);
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Fires for the keyboard search action or a hardware Enter key.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // A hardware Enter sends both a down and an up event. Only ACTION_DOWN searches;
                // the other event is still consumed so it triggers nothing else.
                if (null != event && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                String content = v.getText().toString();
                // Empty input only shows a toast, and the presenter is not called.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(v.getContext(), "请输入搜索内容!", Toast.LENGTH_SHORT).show();
                } else {
                    ActivityDialogUtils.hideSoftInput(SearchActivity.this, searchButton);
                    getMvpPresenter().search(content);
                }
                return true;
            }
            return false;
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; results arrive later through showResults.
        adapter = new SearchAdapter(this, null);
        adapter.setListType(keyType);
        // Added as the adapter's header, so it scrolls together with the results.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_search_header,null,false);
        adapter.addHeaderView(headView);
        // Child clicks come from views that SearchAdapter registers: the send button always, and
        // the whole row in type 4.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<SearchRoomInfo> data = adapter.getData();
                SearchRoomInfo info = data.get(position);
                onUserSelected(info.getUid() + "", info.getAvatar(), info.getNick());
            }
        });
        recyclerView.setAdapter(adapter);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        clearButton = findViewById(R.id.iv_clear_text);
        clearButton.setOnClickListener(this);
        // Hidden until the TextWatcher sees some text.
        clearButton.setVisibility(View.GONE);
    }

    /**
     * Initialised when the activity object is constructed, so it already exists when initViews
     * attaches it. Only afterTextChanged does any work: it ties the clear button's visibility to
     * whether the box has text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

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
    public void showResults(List<SearchRoomInfo> results) {
        // A null or empty list clears the adapter before the no-data page is shown, so results
        // from an earlier query do not remain on screen.
        if (results != null && results.size() > 0) {
            hideStatus();
            adapter.setNewData(results);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setNewData(null);
            showNoData();
        }
    }

    @Override
    public void showNoData() {
        showNoData(getString(R.string.dearch_no_data));
    }

    @Override
    public void showNoData(CharSequence msg) {
        showNoData(R.mipmap.ic_search_no_data, msg);
    }

    @Override
    public void showNoData(int resId, CharSequence msg) {
        // Skips the fragment when the activity is no longer valid, or when the layout has no
        // status_layout with a positive id.
        if (checkActivityValid()) {
            View statusLayout = findViewById(R.id.status_layout);
            if (statusLayout != null && statusLayout.getId() > 0) {
                NoDataFragment noDataFragment = NoDataFragment
                        .newInstance(R.layout.fragment_no_data_large_iv, resId, msg);

                noDataFragment.setLoadListener(getLoadListener());

                // Replacing under the fixed tag STATUS_TAG swaps one no-data fragment for the next
                // instead of stacking them. commitAllowingStateLoss avoids the exception a plain
                // commit throws after state has been saved.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(statusLayout.getId(), noDataFragment, "STATUS_TAG")
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void showError(String error) {
        toast(error);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            finish();
        } else if (v.getId() == searchButton.getId()) {
            // Same empty check and search as the keyboard action, so both entry points behave
            // alike.
            String content = searchEdit.getText().toString();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请输入搜索内容!", Toast.LENGTH_SHORT).show();
            } else {
                ActivityDialogUtils.hideSoftInput(SearchActivity.this, searchButton);
                getMvpPresenter().search(content);
            }
        } else if (v.getId() == clearButton.getId()) {
            // Setting empty text fires the TextWatcher, which hides this button again.
            searchEdit.setText("");
        }
    }

    /**
     * Receives the tapped row's uid as a string. Types 1 and 2 need their gift object, and nothing
     * happens if it is null.
     */
    public void onUserSelected(String userId, String avatar, String nick) {
        switch (keyType) {
            case 1:
                if (carInfo != null) {
                    showGiftConfirm(keyType, userId, nick, carInfo.getName(), carInfo.getDays());
                }
                break;
            case 2:
                if (headWearInfo != null) {
                    // The nickname starts right after the fixed five-character prefix, which is
                    // why the spans below start at index 5.
                    String msg = "您将赠送给" + nick + "“" + headWearInfo.getName() + "”\n有效期" + headWearInfo.getDays() + "天";
                    SpannableString spannableString = new SpannableString(msg);

                    // 突出显示受赠人昵称
                    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.2f);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                    // For the nick "Amy", both spans cover indices 5 to 8, enlarging it 1.2 times
                    // and colouring it dark grey.
                    spannableString.setSpan(relativeSizeSpan, 5, 5 + nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(foregroundColorSpan, 5, 5 + nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    getDialogManager().showOkCancelDialog("购买提示", spannableString, "确定", "取消", new DialogManager.DialogActionListener() {
                        @Override
                        public void onCancel() {
                            getDialogManager().dismissDialog();
                        }

                        @Override
                        public void onOk() {
                            sendGift(keyType, userId);
                        }
                    });
                }
                break;
            case 4:
                // The slogan stays empty for every operator except 101.
                String slogan = "";
                if (101 == secondOperator) {
                    //邀请进家族功能
                    slogan = getResources().getString(R.string.family_invite_friends_slogan);
                }
                getDialogManager().showUserConfirmDialog(avatar, nick, slogan, new DialogManager.DialogActionListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        // Only the OK path sets a result and finishes; cancel leaves the picker
                        // open.
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_TARGET_UID", userId);
                        intent.putExtra("EXTRA_TARGET_NAME", nick);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Builds the car version of the confirm message. The nickname is highlighted from index 5 as
     * in the headwear case, and the name and validity come from carInfo.
     */
    private void showGiftConfirm(final int keyType, final String userId, String nick, String name, int days) {
        if (carInfo != null) {
            String msg = "您将赠送给" + nick + "“" + carInfo.getName() + "”\n有效期" + carInfo.getDays() + "天";
            SpannableString spannableString = new SpannableString(msg);

            // 突出显示受赠人昵称
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.2f);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
            spannableString.setSpan(relativeSizeSpan, 5, 5 + nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(foregroundColorSpan, 5, 5 + nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getDialogManager().showOkCancelDialog("购买提示", spannableString, "确定", "取消", new DialogManager.DialogActionListener() {
                @Override
                public void onCancel() {
                    getDialogManager().dismissDialog();
                }

                @Override
                public void onOk() {
                    sendGift(keyType, userId);
                }
            });

        }

    }

    /**
     * Each request is composed with bindToLifecycle so it stops with the activity. Success shows a
     * dialog and failure toasts the message. The empty error consumer in subscribe keeps RxJava
     * from passing the already-handled error to its global handler.
     */
    private void sendGift(int keyType, String userId) {
        switch (keyType) {
            case 1:
                DecorationViewModel.getInstance().sendCar(String.valueOf(carInfo.getCarId()), userId).compose(bindToLifecycle()).doOnSuccess(s -> {
                    getDialogManager().showOkDialog("赠送成功");
                }).doOnError(e -> {
                    toast(e.getMessage());
                }).subscribe(s -> {}, e -> {});
                break;
            case 2:
                DecorationViewModel.getInstance().sendHeadWear(String.valueOf(headWearInfo.getHeadwearId()), userId).compose(bindToLifecycle()).doOnSuccess(s -> {
                    getDialogManager().showOkDialog("赠送成功");
                }).doOnError(e -> {
                    toast(e.getMessage());
                }).subscribe(s -> {}, e -> {});
                break;
            default:
                break;
        }
    }
}
