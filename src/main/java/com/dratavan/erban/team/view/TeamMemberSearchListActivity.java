/*
 * Searches a team's members by text and lets the user act on the results or pick one to return. A
 * query from the search button or the keyboard goes through search to the team repository, and a
 * non-empty result replaces the adapter's list. Row operation buttons route to onOperationClick,
 * which confirms by dialog and then asks the repository to remove, promote or demote, or mute or
 * unmute a member, patching the row and the cached team's counters in place. The operation type
 * given at launch is shared by the adapter and onItemClick; with type 0, a row tap ends the
 * activity with the chosen member as its result.
 */
package com.dratavan.erban.team.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.databinding.ChatSearchBinding;
import com.dratavan.erban.team.event.TeamChangeEvent;
import com.dratavan.erban.team.adapter.TeamMemberListAdapter;
import com.dratavan.erban.team.model.TeamRepository;
import com.dratavan.erban.team.bean.NimTeamMember;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_core.team.bean.TeamMemberInfo;
import com.dratavan.xchat_android_core.team.model.TeamModel;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.rxbus.RxBus2;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.Iterator;
import java.util.List;

@ContentView(value = R.layout.activity_team_member_search_list)
public class TeamMemberSearchListActivity extends BaseBindingActivity<ChatSearchBinding> implements BaseQuickAdapter.OnItemClickListener, TeamMemberListAdapter.MemberOperationListener {

    private TeamMemberListAdapter memberAdapter;
    private TeamRepository teamRepo;
    private String teamId;
    private TeamInfo teamInfo;
    /**
     * Read from the intent with a default of 0, passed to the adapter, and checked in onItemClick,
     * where only 0 ends the activity with a result.
     */
    private int operationType;


    /**
     * Starts the screen for a result with request code 16. The context must be an Activity or the
     * cast throws; the caller receives the picked member in onActivityResult.
     */
    public static void start(Context context, String teamId, int operationType) {
        Intent intent = new Intent(context, TeamMemberSearchListActivity.class);
        intent.putExtra("KEY_OPERATION_TYPE", operationType);
        intent.putExtra("EXTRA_ID", teamId);
        ((Activity) context).startActivityForResult(intent, 16);
    }

    @Override
    protected void init() {
        teamRepo = new TeamRepository();

        operationType = getIntent().getIntExtra("KEY_OPERATION_TYPE", 0);
        teamId = getIntent().getStringExtra("EXTRA_ID");

        // The team must already be in the local cache, since search and every operation read its
        // id, and the manager and disabled counters are changed on this same object.
        teamInfo = TeamModel.get().getTeamInfoCache(teamId);
        memberAdapter = new TeamMemberListAdapter(this, operationType);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBinding.recyclerView.setAdapter(memberAdapter);
        memberAdapter.setOperationListener(this);
        memberAdapter.setOnItemClickListener(this);
        View header = LayoutInflater.from(this).inflate(R.layout.layout_search_header, null, false);
        memberAdapter.addHeaderView(header);
        mBinding.searchEdit.addTextChangedListener(searchWatcher);
        mBinding.searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Both the IME search action and a hardware Enter key land here; the event is consumed and
        // the keyboard hidden only when a search was started.
        mBinding.searchEdit.setOnEditorActionListener((textView, i, keyEvent) -> {
            if ((i == EditorInfo.IME_ACTION_SEARCH
                    || keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    && !search(textView.getText().toString())) {
                hideIME();
                return true;
            }
            return false;
        });
        // The clear icon starts hidden because the field starts empty; the text watcher shows it
        // once text is entered.
        mBinding.ivClear.setVisibility(View.GONE);
        mBinding.setClickListener(this);
    }

    /**
     * Back hides the keyboard and closes the screen; search runs the field's text; clear empties
     * the field, which in turn hides the clear icon through the watcher.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == mBinding.ivBack.getId()) {
            hideIME();
            finish();
        } else if (v.getId() == mBinding.tvSearch.getId()) {
            if (!search(mBinding.searchEdit.getText().toString())) {
                hideIME();
            }
        } else if (v.getId() == mBinding.ivClear.getId()) {
            mBinding.searchEdit.setText("");
        }
    }

    // Returns true when the input is empty and no search was started.
    private boolean search(String content) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入搜索内容!", Toast.LENGTH_SHORT).show();
            return true;
        }
        // This loading state is cleared by hideStatus at the top of the callback, before either
        // the success branch or the failure branch runs.
        showLoading();
        // Requests with the cached team's id and the raw field text; bindToLifecycle ties the
        // subscription to the activity's lifecycle.
        teamRepo.searchTeamMembers(teamInfo.getId(), content, 1)
                .compose(bindToLifecycle())
                .subscribe((datas, t) -> {
                    hideStatus();
                    if (t != null) {
                        t.printStackTrace();
                        showPageError(0);
                    } else {
                        // A non-empty result replaces the whole list; an empty one leaves the
                        // adapter untouched and only shows the no-data state.
                        if (!CollectionUtils.isEmpty(datas)) {
                            memberAdapter.setNewData(datas);
                        } else {
                            showNoData();
                        }
                    }
                });
        return false;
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
            if (TextUtils.isEmpty(s.toString())) {
                mBinding.ivClear.setVisibility(View.GONE);
            } else {
                mBinding.ivClear.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Dispatches a row's operation button: 1 removes, 2 toggles the manager role, 3 toggles mute,
     * and any other value does nothing. Every change is confirmed by dialog except unmuting, and
     * each success patches local state instead of re-running the search.
     */
    @Override
    public void onOperationClick(int position, TeamMemberInfo member, int operationType) {
        switch (operationType) {
            case 1:
                getDialogManager().showOkCancelDialog(getString(R.string.dialog_tips_remove_team_member, member.getNick()), new DialogManager.DialogActionListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        teamRepo.removeMember(teamInfo.getId(), String.valueOf(member.getUid()))
                                .compose(bindToLifecycle())
                                .subscribe((aVoid, throwable) -> {
                                    if (null == throwable) {
                                        toast("成功移出群");
                                        RxBus2.post(new TeamChangeEvent());
                                        // Removes only the first row whose id matches the removed
                                        // member, then redraws the whole list because the
                                        // positions after it shift.
                                        List<TeamMemberInfo> tempData = memberAdapter.getData();
                                        Iterator<TeamMemberInfo> iterator = tempData.iterator();
                                        while (iterator.hasNext()) {
                                            if (iterator.next().getId().equals(member.getId())) {
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                        memberAdapter.notifyDataSetChanged();
                                    } else {
                                        throwable.printStackTrace();
                                        // On failure the error's own message is shown, and the row
                                        // stays in the list.
                                        toast(throwable.getMessage());
                                    }
                                });
                    }
                });
                break;
            case 2:
                // The direction comes from the current role: any role other than manager is
                // promoted, and a manager is demoted. For example, an ordinary member gives
                // setManager true, and the dialog text follows the same choice.
                final boolean setManager = member.getRole() != TeamMemberInfo.ROLE_TEAM_MANAGER;
                String tips;
                if (setManager) {
                    tips = getString(R.string.dialog_tips_set_manager, member.getNick());
                } else {
                    tips = getString(R.string.dialog_tips_cancel_set_manager, member.getNick());
                }
                getDialogManager().showOkCancelDialog(tips, new DialogManager.DialogActionListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        teamRepo.setManager(teamInfo.getId(), String.valueOf(member.getUid()), setManager)
                                .compose(bindToLifecycle())
                                .subscribe((team, throwable) -> {
                                    if (null != throwable) {
                                        throwable.printStackTrace();
                                        toast(throwable.getMessage());
                                    } else {
                                        // The member's role and the cached team's manager count
                                        // change together: a count of 2 becomes 3 on promotion or
                                        // 1 on demotion. Only that one row is redrawn.
                                        member.setRole(setManager ? TeamMemberInfo.ROLE_TEAM_MANAGER : TeamMemberInfo.ROLE_TEAM_MEMBER);
                                        teamInfo.setManagerCount(setManager ? teamInfo.getManagerCount() + 1 : teamInfo.getManagerCount() - 1);
                                        memberAdapter.notifyItemChanged(position);
                                    }
                                });
                    }
                });
                break;
            case 3:
                // Muting needs confirmation, whereas unmuting an already disabled member is sent
                // at once without a dialog.
                boolean setMute = !member.isDisable();
                if (setMute) {
                    getDialogManager().showOkCancelDialog(getString(R.string.dialog_tips_mute_team_member, member.getNick()), new DialogManager.DialogActionListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOk() {
                            setMemberDisabled(member, true, position);
                        }
                    });
                } else {
                    setMemberDisabled(member, false, position);
                }
                break;
        }
    }

    /**
     * Sends the mute state for one member and, on success, mirrors it locally. The member's flag
     * is set and the team's disabled count moves by one (4 becomes 5 when muting), then the row at
     * position is redrawn. On failure only a generic toast is shown, and the flag is left
     * unchanged.
     */
    private void setMemberDisabled(TeamMemberInfo member, boolean disabled, int position) {
        teamRepo.disableMember(teamInfo.getId(), String.valueOf(member.getUid()), disabled)
                .compose(bindToLifecycle())
                .subscribe((team, throwable) -> {
                    if (null != throwable) {
                        throwable.printStackTrace();
                        toast("操作失败");
                    } else {
                        member.setDisable(disabled);
                        teamInfo.setDisabledCount(disabled ? teamInfo.getDisabledCount() + 1 : teamInfo.getDisabledCount() - 1);
                        memberAdapter.notifyItemChanged(position);
                    }

                });
    }

    /**
     * Row taps act only in operation type 0, which returns the tapped member to the caller; other
     * types ignore taps.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        switch (operationType) {
            case 0:
                Intent intent = new Intent();
                TeamMemberInfo memberInfo = (TeamMemberInfo) adapter.getItem(position);
                // A null item still ends the activity with RESULT_OK, but the intent then carries
                // no "data" extra.
                if (null != memberInfo) {
                    // The result is rebuilt as a NimTeamMember from only the team id, the account
                    // and the team nickname.
                    NimTeamMember member = new NimTeamMember();
                    member.setTid(teamId);
                    member.setAccount(memberInfo.getAccount());
                    member.setTeamNick(memberInfo.getTeamNick());
                    intent.putExtra("data", member);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

}
