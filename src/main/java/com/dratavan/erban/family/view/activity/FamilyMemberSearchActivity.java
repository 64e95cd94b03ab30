/*
 * Lets the user search family members by keyword and act on the results, using the same row
 * adapter as the member list with a search header above the rows. View setup happens in
 * showGiftDialog, called from onCreate. A search starts from the keyboard's search action or from
 * the search button; both reject empty text, store the keyword and call searchMembers, whose
 * results go to update. Row actions open the member's currency bills, the user profile, a transfer
 * dialog or a remove dialog, and a successful removal repeats the last search. A TextWatcher shows
 * the clear button only while the box has text.
 */
package com.dratavan.erban.family.view.activity;

import android.content.Context;
import android.content.DialogInterface;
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
import com.dratavan.erban.family.view.dialog.RemoveMemberDialog;
import com.dratavan.erban.family.view.dialog.TransferCurrencyDialog;
import com.dratavan.erban.family.view.adapter.FamilyMemberListAdapter;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;
import com.dratavan.erban.family.presenter.FamilyMemberSearchPresenter;
import com.dratavan.erban.family.contract.FamilyMemberSearchView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

@CreatePresenter(FamilyMemberSearchPresenter.class)
public class FamilyMemberSearchActivity extends BaseMvpActivity<FamilyMemberSearchView, FamilyMemberSearchPresenter> implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, FamilyMemberSearchView {
    /**
     * Read in onCreate from "KEY_EXTRA_1", with a default of 1, and passed to the adapter.
     */
    private int memberType;
    private RecyclerView recyclerView;
    private FamilyMemberListAdapter memberAdapter;
    private EditText searchEdit;
    private ImageView backButton;
    private TextView searchButton;
    private ImageView clearButton;
    /**
     * The last searched text, set just before each search. Rows exist only after a search, so the
     * keyword is non-null whenever the remove flow repeats the search.
     */
    private String keyword;

    public static void start(Context context, int memberType) {
        Intent intent = new Intent(context, FamilyMemberSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_EXTRA_1", memberType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberType = getIntent().getIntExtra("KEY_EXTRA_1", 1);
        setContentView(R.layout.activity_family_member_search);
        // Must run after setContentView, because it looks up every view from that layout.
        showGiftDialog();
    }

    private void showGiftDialog() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        // textWatcher is a field initializer, so it is already built when this line runs. It reads
        // clearButton only when the text changes, and by then this method has assigned it.
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's search action or an Enter key event; event is null for
                // plain IME actions, hence the null check. Returning true consumes the action even
                // when the text is empty. Any other action returns false and gets default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String content = v.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(v.getContext(), "请输入搜索内容!", Toast.LENGTH_SHORT).show();
                        return true;
                    } else {
                        keyword = content;
                        searchMembers(content);
                        hideIME();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Adds the divider only when none is attached, so running this setup again does not stack
        // dividers.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getColor(R.color.color_F1F1F1), 0, 1, false));
        }
        memberAdapter = new FamilyMemberListAdapter(this, null, memberType);
        // The header is inflated without a parent, so the layout params on its XML root are not
        // applied.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_search_header, null, false);
        memberAdapter.addHeaderView(headerView);
        memberAdapter.setMemberActionListener(new FamilyMemberListAdapter.OnMemberActionListener() {
            @Override
            public void onRemoveClick(FamilyMemberInfo memberInfo) {
                showRemoveDialog(memberInfo);
            }

            @Override
            public void onDetailClick(FamilyMemberInfo memberInfo) {
                // Unlike the member list screen, a detail tap here opens the member's currency
                // bills screen for that uid.
                FamilyMemberCurrencyActivity.start(FamilyMemberSearchActivity.this, memberInfo.getUid());
            }

            @Override
            public void onAvatarClick(FamilyMemberInfo memberInfo) {
                UserInfoActivity.Launcher.start(FamilyMemberSearchActivity.this, memberInfo.getUid());
            }

            @Override
            public void onItemClick(FamilyMemberInfo memberInfo) {
                showTransferDialog(memberInfo);
            }
        });
        recyclerView.setAdapter(memberAdapter);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.iv_clear_text);
        clearButton.setOnClickListener(this);
        // Starts hidden because the box starts empty; textWatcher toggles it from then on.
        clearButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == backButton.getId()) {
            finish();
        } else if (id == searchButton.getId()) {
            String content = searchEdit.getText().toString();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请输入搜索内容!", Toast.LENGTH_SHORT).show();
            } else {
                keyword = content;
                searchMembers(content);
                hideIME();
            }
        } else if (id == clearButton.getId()) {
            // Clearing triggers textWatcher, which hides the clear button again. Results already
            // shown stay in the list.
            searchEdit.setText("");
        }
    }

    /**
     * Each call makes a new presenter request with the given text. An error only toasts, so the
     * previous results stay on screen.
     */
    private void searchMembers(String content) {
        getMvpPresenter().searchMembers(content).subscribe(new SingleObserver<List<FamilyMemberInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List<FamilyMemberInfo> familyMemberInfos) {
                handleResults(familyMemberInfos);
            }

            @Override
            public void onError(Throwable e) {
                toast(e.getMessage());
            }

            public void handleResults(List<FamilyMemberInfo> results) {
                update(results);
            }
        });
    }

    /**
     * Non-empty results replace the adapter's rows entirely and clear the status view, so a new
     * search never mixes with the old one.
     */
    public void update(List<FamilyMemberInfo> familyMemberInfos) {
        // A null or empty result clears the previous results and shows the no-data view.
        if (familyMemberInfos != null && familyMemberInfos.size() > 0) {
            hideStatus();
            memberAdapter.setNewData(familyMemberInfos);
            memberAdapter.notifyDataSetChanged();
        } else {
            memberAdapter.setNewData(null);
            showNoData();
        }
    }

    @Override
    public void onLoadMoreRequested() {
    }

    /**
     * Only afterTextChanged does any work: empty text hides the clear button and any other text
     * shows it.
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
            String content = s.toString();
            if (TextUtils.isEmpty(content)) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private void showTransferDialog(final FamilyMemberInfo memberInfo) {
        // The dialog gets the presenter's current family and the tapped member. On confirm, the
        // memberInfo argument shadows the captured parameter and is the one sent with the amount.
        TransferCurrencyDialog currencyDialog = new TransferCurrencyDialog(this, getMvpPresenter().getMyFamily(), memberInfo);
        currencyDialog.setOnTransferListener(new TransferCurrencyDialog.OnTransferListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogInterface dialog, FamilyMemberInfo memberInfo, double amount) {
                // Dismissed before the request starts, so a failure shows only as a toast and
                // success only as the success message.
                dialog.dismiss();
                getMvpPresenter().transferCurrency(memberInfo, amount).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String respFamilymember) {
                        onTransferSuccess(respFamilymember);
                    }

                    @Override
                    public void onError(Throwable e) {
                        toast(e.getMessage());
                    }

                    public void onTransferSuccess(String result) {
                        toast(getResources().getString(R.string.family_transfer_currency_success));
                    }
                });
            }
        });
        currencyDialog.show();
    }

    private void showRemoveDialog(final FamilyMemberInfo memberInfo) {
        RemoveMemberDialog removeMemberDialog = new RemoveMemberDialog(this, memberInfo);
        removeMemberDialog.setOnRemoveListener(new RemoveMemberDialog.OnRemoveListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogInterface dialog, FamilyMemberInfo memberInfo) {
                // Dismissed first, so the user sees only a toast for either outcome of the removal
                // request.
                dialog.dismiss();
                getMvpPresenter().kickOutMember(memberInfo).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String respFamilymember) {
                        onRemoveSuccess(respFamilymember);
                    }

                    @Override
                    public void onError(Throwable e) {
                        toast(e.getMessage());
                    }

                    public void onRemoveSuccess(String result) {
                        toast("移除成功");
                        // Repeats the stored search so the result list reflects the removal as far
                        // as the server's fresh results do.
                        searchMembers(keyword);
                    }
                });
            }
        });
        removeMemberDialog.show();
    }
}
