/*
 * Lets the user search by text and then acts on a chosen result according to how the screen was
 * launched: it can just browse, gift a car, gift a headwear, or return the chosen user to the
 * caller. The static start methods put a key_type extra (1 car, 2 headwear, 4 pick; absent means
 * 0) together with the item, and showGiftDialog reads these once in onCreate and hands the type to
 * SearchAdapter. A search from the keyboard or the button goes to SearchPresenter.searchRooms, and
 * its results come back through update. A child click in a row calls onRoomChosen, which branches
 * on keyType either to a confirm dialog and then sendGift, or to setResult and finish.
 */
package com.pelridor.erban.ui.search;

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
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseMvpActivity;
import com.pelridor.erban.common.widget.dialog.DialogManager;
import com.pelridor.erban.decoration.model.DecorationManager;
import com.pelridor.erban.libcommon.base.factory.PresenterBinding;
import com.pelridor.xchat_core.car.CarInfo;
import com.pelridor.xchat_core.decoration.bean.HeadWearInfo;
import com.pelridor.xchat_core.home.bean.HomeRoom;
import com.pelridor.xchat_core.search.presenter.SearchPresenter;
import com.pelridor.xchat_core.search.view.ISearchView;
import com.pelridor.xchat_framework.util.util.DialogUtils;

import java.util.List;

@PresenterBinding(value = SearchPresenter.class)
public class SearchActivity extends BaseMvpActivity<ISearchView, SearchPresenter> implements View.OnClickListener, ISearchView {

    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    private EditText searchEdit;
    private ImageView backView;
    private TextView searchButton;
    private ImageView clearButton;
    private CarInfo carInfo;
    private HeadWearInfo headWearInfo;
    // 1 = gift a car, 2 = gift a headwear, 4 = pick a user and return it to the caller
    private int keyType = 0;
    /**
     * Shows the clear button only while the search box holds text. The button starts hidden in
     * showGiftDialog, and pressing it empties the box, which runs this watcher again and hides the
     * button.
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

    /**
     * Car gifting mode: key_type 1, with the CarInfo stored under carInfo. showGiftDialog reads it
     * back as a Serializable under the same key, so the two key strings must stay matched.
     */
    public static void startWithCarInfo(Context context, CarInfo carInfo) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("key_type", 1);
        intent.putExtra("carInfo", carInfo);
        context.startActivity(intent);
    }

    /**
     * Headwear gifting mode: key_type 2, with the item stored under wearInfo, the key that
     * showGiftDialog reads back.
     */
    public static void startWithHeadWear(Context context, HeadWearInfo headWearInfo) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("key_type", 2);
        intent.putExtra("wearInfo", headWearInfo);
        context.startActivity(intent);
    }

    /**
     * Plain browse mode. With no key_type the activity falls back to 0, so tapping a row opens
     * that user's profile and no send button is shown.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    /**
     * Pick mode. The caller's onActivityResult receives request code 200 and, once a row is
     * chosen, RESULT_OK with EXTRA_TARGET_UID and EXTRA_TARGET_NAME.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("key_type", 4);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // All view setup lives in showGiftDialog, so it must run after setContentView; otherwise
        // its findViewById calls would find no views.
        showGiftDialog();
    }

    /**
     * Reads the launch mode and its item, then wires the search box, list and buttons. keyType
     * must be set before adapter.setSearchType copies it, because the adapter decides row
     * visibility and click targets from that copy.
     */
    private void showGiftDialog() {
        keyType = getIntent().getIntExtra("key_type", 0);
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
        recyclerView = findViewById(com.pelridor.tutu.R.id.fz);
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key. The event is null
                // for IME actions, hence the null check. Returning true consumes the action in
                // both cases, even when the box is empty and only a toast is shown.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String content = v.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(v.getContext(), "请输入搜索内容!", Toast.LENGTH_SHORT).show();
                    } else {
                        DialogUtils.hideSoftKeyboard(SearchActivity.this, searchButton);
                        getMvpPresenter().searchRooms(content);
                    }
                    return true;
                }
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(this, null);
        adapter.setSearchType(keyType);
        // The header is inflated without a parent and handed to the adapter, which places it above
        // the result rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_search_header, null, false);
        adapter.addHeaderView(headerView);
        // Fires for the child views registered in SearchAdapter.bindItem: the send button on every
        // row, and also the whole row container in mode 4. Both routes end in onRoomChosen, with
        // the uid turned into a string.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HomeRoom homeRoom = (HomeRoom) adapter.getData().get(position);
                onRoomChosen(homeRoom.getUid() + "", homeRoom.getNick());
            }
        });
        recyclerView.setAdapter(adapter);

        backView = findViewById(com.pelridor.tutu.R.id.g6);
        backView.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        clearButton = findViewById(R.id.iv_clear_text);
        clearButton.setOnClickListener(this);
        // Hidden at the start because the watcher only reacts to later text changes.
        clearButton.setVisibility(View.GONE);
    }

    @Override
    public void update(List<HomeRoom> rooms) {
        // A non-empty list replaces the adapter data and removes any status overlay. Null or empty
        // clears the rows, so results from an earlier query do not stay on screen beside the
        // no-data message.
        if (rooms != null && rooms.size() > 0) {
            removeStatusFragment();
            adapter.setNewData(rooms);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setNewData(null);
            showNoData();
        }
    }

    @Override
    public void showNoData() {
        showMessage((CharSequence) getString(R.string.dearch_no_data));
    }

    @Override
    public void showToast(String message) {
        toast(message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are compared against the views found in showGiftDialog, so onClick depends on that
        // setup having run.
        if (id == backView.getId()) {
            finish();
        } else if (id == searchButton.getId()) {
            String content = searchEdit.getText().toString();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请输入搜索内容!", Toast.LENGTH_SHORT).show();
            } else {
                DialogUtils.hideSoftKeyboard(this, searchButton);
                getMvpPresenter().searchRooms(content);
            }
        } else if (id == clearButton.getId()) {
            // Setting empty text triggers the watcher, which hides this button again.
            searchEdit.setText("");
        }
    }

    /**
     * Routes a chosen row by launch mode. Modes 1 and 2 ask for confirmation before gifting, and
     * only when their item arrived in the intent. Mode 4 returns the pick to the caller and
     * closes. Mode 0 does nothing here.
     */
    public void onRoomChosen(String targetUid, String targetName) {
        switch (keyType) {
            case 1:
                if (carInfo != null) {
                    showGiftConfirm(keyType, targetUid, targetName, carInfo.getName(), carInfo.getDays());
                }
                break;
            case 2:
                if (headWearInfo != null) {
                    // The leading phrase is exactly five characters long, so the span range from 5
                    // to 5 plus the name length covers only the target name. For a three-character
                    // name that is characters 5 to 8, which are drawn 1.2 times larger and in dark
                    // grey.
                    String content = "您将赠送给" + targetName + "“" + headWearInfo.getName() + "”\n" + "有效期" + headWearInfo.getDays() + "天";
                    SpannableString spannableString = new SpannableString(content);
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                    spannableString.setSpan(sizeSpan, 5, 5 + targetName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(colorSpan, 5, 5 + targetName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    getDialogManager().showOkCancelDialog("购买提示", spannableString, "确定", "取消", new DialogManager.ConfirmCallback() {
                        @Override
                        public void onCancel() {
                            getDialogManager().dismissDialog();
                        }

                        @Override
                        public void onOk() {
                            // Cancel only dismisses the dialog. OK goes straight to sendGift,
                            // which shows its own success dialog.
                            sendGift(keyType, targetUid);
                        }
                    });
                }
                break;
            case 4:
                Intent intent = new Intent();
                intent.putExtra("EXTRA_TARGET_UID", targetUid);
                intent.putExtra("EXTRA_TARGET_NAME", targetName);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the car confirmation text from carInfo itself, using the same five-character prefix
     * and name span as the headwear branch. OK passes the type through to sendGift.
     */
    private void showGiftConfirm(final int type, final String targetUid, String targetName, String carName, int days) {
        if (carInfo != null) {
            String content = "您将赠送给" + targetName + "“" + carInfo.getName() + "”\n" + "有效期" + carInfo.getDays() + "天";
            SpannableString spannableString = new SpannableString(content);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
            spannableString.setSpan(sizeSpan, 5, 5 + targetName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(colorSpan, 5, 5 + targetName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            getDialogManager().showOkCancelDialog("购买提示", spannableString, "确定", "取消", new DialogManager.ConfirmCallback() {
                @Override
                public void onCancel() {
                    getDialogManager().dismissDialog();
                }

                @Override
                public void onOk() {
                    sendGift(type, targetUid);
                }
            });
        }
    }

    /**
     * Sends the request with the current car or headwear id, passes bindToLifecycle(), and shows a
     * success dialog when a result arrives. Types 1 and 2 need carInfo or headWearInfo to be
     * non-null; onRoomChosen checks this before any dialog can lead here.
     */
    private void sendGift(int type, String targetUid) {
        switch (type) {
            case 1:
                DecorationManager.getInstance().giftCar(String.valueOf(carInfo.getCarId()), targetUid)
                        .a(bindToLifecycle())
                        .b(result -> getDialogManager().showOkDialog("赠送成功"))
                        .b();
                break;
            case 2:
                DecorationManager.getInstance().giftHeadWear(String.valueOf(headWearInfo.getHeadwearId()), targetUid)
                        .a(bindToLifecycle())
                        .b(result -> getDialogManager().showOkDialog("赠送成功"))
                        .b();
                break;
            default:
                break;
        }
    }

}
