/*
 * Searches a team's family members by keyword, lets the user mark rows and hands the listed rows
 * back with their selected flags. initView reads the team id and the caller's selection, then ties
 * the search field, its clear button and the adapter callbacks to this class. searchMembers sends
 * one request with page 0 and replaces the list with its results. selectedMembers starts as the
 * caller's selection; it pre-marks result rows and is changed by onSelect and onDeselect. On
 * confirm only the adapter's current rows go back, and the caller applies their flags.
 */
package com.pelridor.erban.team.view;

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

import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ActivityAddTeamMemberSearchListBinding;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.erban.team.adapter.AddTeamMemberAdapter;
import com.pelridor.erban.team.model.FamilyMemberModel;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.family.bean.FamilyMemberInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@LayoutId(R.layout.activity_add_team_member_search_list)
public class AddMemberSearchActivity extends BaseBindingActivity<ActivityAddTeamMemberSearchListBinding>
        implements AddTeamMemberAdapter.OnMemberSelectListener {

    private FamilyMemberModel memberModel;
    private AddTeamMemberAdapter adapter;
    private String teamId;
    /**
     * Local selection: never null, because it is only replaced by a non-null list. It is not
     * returned itself; the rows' flags carry the result.
     */
    private ArrayList<FamilyMemberInfo> selectedMembers = new ArrayList<>();

    public static void start(Activity activity, String teamId, ArrayList<FamilyMemberInfo> selectedMembers) {
        Intent intent = new Intent(activity, AddMemberSearchActivity.class);
        intent.putExtra("EXTRA_TEAM_ID", teamId);
        intent.putExtra("EXTRA_TEAM_SELECT_MEMBERS", selectedMembers);
        // Request code 100 is the one AddMemberActivity.onActivityResult checks.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            teamId = getIntent().getStringExtra("EXTRA_TEAM_ID");
            ArrayList<FamilyMemberInfo> selectedMembers =
                    (ArrayList<FamilyMemberInfo>) getIntent().getSerializableExtra("EXTRA_TEAM_SELECT_MEMBERS");
            if (selectedMembers != null) {
                this.selectedMembers = selectedMembers;
            }
        }
        memberModel = new FamilyMemberModel();
        adapter = new AddTeamMemberAdapter(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setAdapter(adapter);

        binding.etSearch.addTextChangedListener(searchWatcher);
        binding.etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The search key or Enter starts a search and the event is consumed; the keyboard is
        // hidden only when searchMembers returns false, that is when a request was made.
        binding.etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // For IME actions the key event can be null, so it is checked before reading its key
            // code.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (!searchMembers(v.getText().toString())) {
                    hideIME();
                }
                return true;
            }
            return false;
        });
        binding.ivClearText.setVisibility(View.GONE);
        adapter.setOnMemberSelectListener(this);
        binding.setClick(this);
    }

    /**
     * Returns true only for an empty key, after a toast and without a request; it returns false
     * once a request is sent.
     */
    private boolean searchMembers(String key) {
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(this, "请输入搜索内容!", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            // Uses the field's current text rather than key, which is the same text both callers
            // pass. Page 0 is used because this screen never asks for a further page.
            memberModel.getMemberList(teamId, binding.etSearch.getText().toString(), 0).a(bindToLifecycle())
                    .a((result, throwable) -> {
                        // On failure the list keeps its previous rows.
                        if (throwable != null) {
                            throwable.printStackTrace();
                            Toast.makeText(this, "搜索失败，请重试", Toast.LENGTH_SHORT).show();
                        } else {
                            List<FamilyMemberInfo> members = result.getMembers();
                            if (!CollectionUtils.isEmpty(members)) {
                                Iterator<FamilyMemberInfo> iterator = members.iterator();
                                while (iterator.hasNext()) {
                                    FamilyMemberInfo member = iterator.next();
                                    // 去除掉当前Uid对应的成员
                                    if (member.getUid() == CoreManager.getCore(IAuthCore.class).getCurrentUid()) {
                                        iterator.remove();
                                    }
                                    // 之前已经有选中的成员
                                    if (isAlreadySelected(member)) {
                                        member.setSelect(true);
                                    }
                                }
                                hideStatus();
                                // Replacing the rows drops those of an earlier search. Marks made
                                // on them stay in selectedMembers but are not returned on confirm,
                                // since only the current rows are sent back.
                                adapter.setNewData(members);
                                adapter.notifyDataSetChanged();
                            } else {
                                // The adapter's data is not cleared here.
                                showNoData();
                            }
                        }
                    });
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes without setting a result, so the caller sees no RESULT_OK and keeps its own
            // selection.
            case com.pelridor.tutu.R.id.g6:
                finish();
                break;

            case R.id.iv_clear_text:
                // Clearing the text fires searchWatcher, which hides the clear button; the listed
                // rows stay.
                binding.etSearch.setText("");
                break;

            case R.id.tv_search:
                if (!searchMembers(binding.etSearch.getText().toString())) {
                    hideIME();
                }
                break;

            case R.id.btn_confirm:
                Intent intent = new Intent();
                // Copied into an ArrayList so the rows can be put as a Serializable extra. Each
                // row's select flag tells the caller whether to add or remove that member.
                intent.putExtra("EXTRA_SEARCH_MEMBER", new ArrayList<>(adapter.getData()));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onSelect(FamilyMemberInfo item) {
        // Same rule as on the list screen: an already selected uid is ignored, then the first
        // matching row is marked.
        if (isAlreadySelected(item)) {
            return;
        }
        if (selectedMembers != null) {
            selectedMembers.add(item);
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getUid() == item.getUid()) {
                    adapter.getData().get(i).setSelect(true);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onDeselect(FamilyMemberInfo item) {
        boolean isRemove = false;
        if (selectedMembers != null) {
            for (int i = 0; i < selectedMembers.size(); i++) {
                if (selectedMembers.get(i).getUid() == item.getUid()) {
                    selectedMembers.remove(i);
                    isRemove = true;
                    break;
                }
            }
        }
        // A row is unmarked only when its uid was found in the selection.
        if (isRemove) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getUid() == item.getUid()) {
                    adapter.getData().get(i).setSelect(false);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Only toggles the clear button's visibility; typing never starts a search by itself.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                binding.ivClearText.setVisibility(View.GONE);
            } else {
                binding.ivClearText.setVisibility(View.VISIBLE);
            }
        }
    };

    private boolean isAlreadySelected(FamilyMemberInfo member) {
        for (FamilyMemberInfo item :
                selectedMembers) {
            if (item.getUid() == member.getUid()) {
                return true;
            }
        }
        return false;
    }

}
