/*
 * A keyword search over members who can be added to a team, whose results can be picked and
 * returned to AddMemberActivity. A search starts from the keyboard's search action, the Enter key
 * or the search button. Each search runs one fetchMembers request with the keyword and page 0, and
 * it replaces the adapter rows. The current user is dropped from the rows, and rows found in
 * selectedMembers are pre-flagged. Confirm returns every result row with its flag under
 * EXTRA_SEARCH_MEMBER.
 */
package com.dratavan.erban.team.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.ActivityAddTeamMemberSearchListBinding;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.team.adapter.AddTeamMemberAdapter;
import com.dratavan.erban.team.model.TeamMemberModel;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@ContentView(value = R.layout.activity_add_team_member_search_list)
public class AddMemberSearchActivity extends BaseBindingActivity<ActivityAddTeamMemberSearchListBinding> implements AddTeamMemberAdapter.MemberSelectListener {

    private TeamMemberModel memberModel;
    private AddTeamMemberAdapter adapter;
    private String teamId;

    /**
     * Filled from the launching intent when present, otherwise empty. It is never null, which is
     * why isSelected here has no null check.
     */
    private ArrayList<FamilyMemberInfo> selectedMembers = new ArrayList<>();

    public static void launch(Activity activity, String teamId, ArrayList<FamilyMemberInfo> selectedMembers) {
        Intent intent = new Intent(activity, AddMemberSearchActivity.class);
        intent.putExtra("EXTRA_TEAM_ID", teamId);
        intent.putExtra("EXTRA_TEAM_SELECT_MEMBERS", selectedMembers);
        // Request code 100 and the extras match what AddMemberActivity's onActivityResult and init
        // read.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void init() {
        if (getIntent() != null) {
            this.teamId = getIntent().getStringExtra("EXTRA_TEAM_ID");
            ArrayList<FamilyMemberInfo> selectedMembers = (ArrayList<FamilyMemberInfo>) getIntent().getSerializableExtra("EXTRA_TEAM_SELECT_MEMBERS");
            if (selectedMembers != null) {
                this.selectedMembers = selectedMembers;
            }
        }
        memberModel = new TeamMemberModel();
        adapter = new AddTeamMemberAdapter(this);
        mBinding.memberList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBinding.memberList.setAdapter(adapter);
        mBinding.searchInput.addTextChangedListener(searchWatcher);
        mBinding.searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mBinding.searchInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // search returns false once a request is sent, so only then is the keyboard hidden and
            // the action consumed. For an empty keyword it shows a toast and returns true, so
            // handled stays false and the editor's default action still runs.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    && !this.search(v.getText().toString())) {
                hideIME();
                handled = true;
            }
            return handled;
        });
        // Hidden at start because the input is empty. The text watcher toggles it from then on.
        mBinding.clearButton.setVisibility(View.GONE);

        adapter.setOnMemberSelectListener(this);
        mBinding.setClickListener(this);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the clear button whenever there is text, so clearing the field also hides it.
            if (TextUtils.isEmpty(s.toString())) {
                mBinding.clearButton.setVisibility(View.GONE);
            } else {
                mBinding.clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    // returns true when the keyword is empty and no search was started
    private boolean search(String keyword) {
        boolean handled;
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, "请输入搜索内容!", Toast.LENGTH_SHORT).show();
            handled = true;
        } else {
            // The request reads the input field again instead of using the keyword argument. Page
            // 0 requests a single result set with no paging.
            memberModel.fetchMembers(this.teamId, mBinding.searchInput.getText().toString(), 0).compose(bindToLifecycle()).subscribe((familyMember, throwable) -> {
                // On failure only a toast is shown, and the previous results stay in the list.
                if (throwable != null) {
                    throwable.printStackTrace();
                    Toast.makeText(this, "搜索失败，请重试", Toast.LENGTH_SHORT).show();
                } else {
                    List<FamilyMemberInfo> memberInfoList = familyMember.getMembers();
                    if (!CollectionUtils.isEmpty(memberInfoList)) {
                        Iterator<FamilyMemberInfo> iterator = memberInfoList.iterator();
                        while (iterator.hasNext()) {
                            FamilyMemberInfo memberInfo = iterator.next();
                            // the current user is left out of the results
                            if (memberInfo.getUid() == AuthModel.get().getCurrentUid()) {
                                iterator.remove();
                            }
                            if (isSelected(memberInfo)) {
                                memberInfo.setSelect(true);
                            }
                        }
                        hideStatus();
                        adapter.setNewData(memberInfoList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // With no matches the no-data state is shown, and the adapter data is not
                        // replaced.
                        showNoData();
                    }
                }
            });
            // The request runs asynchronously, so false here only means a search was started.
            handled = false;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear_text:
                // Setting the empty text fires afterTextChanged, which hides the clear button
                // again.
                mBinding.searchInput.setText("");
                break;
            case R.id.tv_search:
                if (!this.search(mBinding.searchInput.getText().toString())) {
                    hideIME();
                }
                break;
            case R.id.btn_confirm:
                Intent data = new Intent();
                // Sends all result rows, picked or not, so the caller can apply both adds and
                // removals. If no search has run, the list is empty.
                data.putExtra("EXTRA_SEARCH_MEMBER", new ArrayList<>(adapter.getData()));
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMemberSelect(FamilyMemberInfo memberInfo) {
        // Same uid-based guard as in AddMemberActivity: a member already picked is not added
        // twice.
        if (isSelected(memberInfo)) {
            return;
        }
        if (selectedMembers != null) {
            selectedMembers.add(memberInfo);
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (((FamilyMemberInfo) adapter.getData().get(i)).getUid() == memberInfo.getUid()) {
                    ((FamilyMemberInfo) adapter.getData().get(i)).setSelect(true);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onMemberDeselect(FamilyMemberInfo memberInfo) {
        // A member absent from selectedMembers leaves the rows untouched.
        boolean removed = false;
        if (selectedMembers != null) {
            for (int i = 0; i < selectedMembers.size(); i++) {
                if (selectedMembers.get(i).getUid() == memberInfo.getUid()) {
                    selectedMembers.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        if (removed) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (((FamilyMemberInfo) adapter.getData().get(i)).getUid() == memberInfo.getUid()) {
                    ((FamilyMemberInfo) adapter.getData().get(i)).setSelect(false);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    private boolean isSelected(FamilyMemberInfo memberInfo) {
        boolean selected = false;
        for (FamilyMemberInfo item : selectedMembers) {
            if (item.getUid() == memberInfo.getUid()) {
                selected = true;
                break;
            }
        }
        return selected;
    }
}
