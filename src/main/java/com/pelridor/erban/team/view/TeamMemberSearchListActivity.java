/*
 * Lets a user search one team's members on the server and act on the matches. Results can be
 * tapped to return a member to the caller or managed through the adapter's operation buttons. The
 * caller starts it with startForResult, passing a team id and an operation type. initView loads
 * the team from TeamModel, wires the adapter and search box, and routes clicks to onClick.
 * Submitting the box runs searchMembers, which fills the adapter. onOperationClick and
 * setMemberMute send TeamRepository requests, then patch the adapter rows and the counters on the
 * shared teamInfo in place.
 */
package com.pelridor.erban.team.view;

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
import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ActivityTeamMemberSearchListBinding;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.common.widget.dialog.DialogManager;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.libcommon.rxbus.RxBusHelper;
import com.pelridor.erban.libcommon.util.CollectionUtils;
import com.pelridor.erban.team.event.TeamMemberChangeEvent;
import com.pelridor.erban.team.adapter.TeamMemberListAdapter;
import com.pelridor.erban.team.repository.TeamRepository;
import com.pelridor.erban.team.bean.NimTeamMember;
import com.pelridor.xchat_core.team.bean.TeamInfo;
import com.pelridor.xchat_core.team.bean.TeamMemberInfo;
import com.pelridor.xchat_core.team.model.TeamModel;

import java.util.Iterator;

@LayoutId(layoutId = R.layout.activity_team_member_search_list)
public class TeamMemberSearchListActivity extends BaseBindingActivity<ActivityTeamMemberSearchListBinding>
        implements BaseQuickAdapter.OnItemClickListener, TeamMemberListAdapter.OnMemberOperationListener {
    /**
     * Team object from the TeamModel cache. Every request reads its id, and its manager and
     * disabled counts are changed in place after a successful operation.
     */
    private TeamInfo teamInfo;
    private TeamMemberListAdapter memberAdapter;
    /**
     * Read from the intent and passed to the adapter. onItemClick acts only when it is 0, and then
     * a tap returns the member to the caller.
     */
    private int operationType;
    private String teamId;
    private TeamRepository teamRepository;

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException. The
     * answer returns to that activity's onActivityResult with request code 16.
     */
    public static void startForResult(Context context, String teamId, int type) {
        Intent intent = new Intent(context, TeamMemberSearchListActivity.class);
        intent.putExtra("KEY_OPERATION_TYPE", type);
        intent.putExtra("EXTRA_ID", teamId);
        ((Activity)context).startActivityForResult(intent, 16);
    }

    @Override
    protected void initView() {
        teamRepository = new TeamRepository();
        operationType = getIntent().getIntExtra("KEY_OPERATION_TYPE", 0);
        teamId = getIntent().getStringExtra("EXTRA_ID");
        // teamInfo must be set before any search or operation, since all of them read
        // teamInfo.getId().
        teamInfo = TeamModel.get().getTeamInfo(teamId);
        memberAdapter = new TeamMemberListAdapter(this, operationType);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setAdapter(memberAdapter);
        // The adapter calls back into onOperationClick through this listener and into onItemClick
        // through the next one.
        memberAdapter.setListener(this);
        memberAdapter.setOnItemClickListener(this);

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_search_header, null, false);
        memberAdapter.addHeaderView(headerView);
        binding.searchInput.addTextChangedListener(searchWatcher);
        binding.searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Handles both the keyboard search action and a hardware Enter key. The event argument can
        // be null, so it is checked before its key code is read.
        binding.searchInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // && binds tighter than ||, so IME_ACTION_SEARCH alone is enough, whatever the event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // handled becomes true and the keyboard hides only when a search actually started.
                // Empty input leaves handled false and shows the toast instead.
                if (!searchMembers(v.getText().toString())) {
                    handled = true;
                    hideIME();
                }
            }
            return handled;
        });
        // Starts hidden; searchWatcher shows it once the box holds text.
        binding.clearButton.setVisibility(View.GONE);

        // Routes the back, search and clear button clicks in the layout to onClick below.
        binding.setClick(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == binding.backButton.getId()) {
            hideIME();
            finish();
        } else if (i == binding.searchButton.getId()) {
            if (!searchMembers(binding.searchInput.getText().toString())) {
                hideIME();
            }
        } else if (i == binding.clearButton.getId()) {
            // Emptying the box fires afterTextChanged, which hides the clear button again.
            binding.searchInput.setText("");
        }
    }

    // Returns true when the input is empty and no search was started.
    private boolean searchMembers(String text) {
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "请输入搜索内容!", Toast.LENGTH_SHORT).show();
            return true;
        }
        // The loading state is cleared by hideStatus at the top of the callback, so it ends on
        // both success and failure.
        showLoading();
        // Always asks for page 1 with the query, and a non-empty result replaces the adapter data
        // wholesale, so this screen has no paging.
        teamRepository.searchTeamMembers(teamInfo.getId(), text, 1)
                .a(bindToLifecycle())
                .a((members, throwable) -> {
                    hideStatus();
                    if (throwable != null) {
                        throwable.printStackTrace();
                        showPageError(0);
                        return;
                    }
                    if (!CollectionUtils.isEmpty(members)) {
                        memberAdapter.setNewData(members);
                    } else {
                        // A null or empty result shows the no-data state without touching the
                        // adapter's rows.
                        showNoData();
                    }
                });
        return false;
    }

    @Override
    public void onOperationClick(int pos, TeamMemberInfo member, int op) {
        // Action 1 removes the member and 2 toggles the manager role, both after confirmation.
        // Action 3 mutes after confirmation or unmutes at once. Any other value does nothing.
        switch (op) {
            case 1:
                getDialogManager().showConfirmDialog(getString(R.string.dialog_tips_remove_team_member, member.getNick()),
                        new DialogManager.ConfirmCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                // The member's uid is sent as a string. Nothing changes locally
                                // unless the request succeeds.
                                teamRepository.removeMember(teamInfo.getId(), String.valueOf(member.getUid()))
                                        .a(bindToLifecycle())
                                        .a((o, throwable) -> {
                                            if (throwable != null) {
                                                throwable.printStackTrace();
                                                toast(throwable.getMessage());
                                            } else {
                                                toast("成功移出群");
                                                // Published on RxBusHelper so any subscriber can
                                                // react to the changed membership.
                                                RxBusHelper.post(new TeamMemberChangeEvent());
                                                // Drops only the first row whose id matches, through
                                                // the iterator so the list is not modified during a
                                                // for-each. The break ends the scan there.
                                                Iterator<TeamMemberInfo> iterator = memberAdapter.getData().iterator();
                                                while (iterator.hasNext()) {
                                                    TeamMemberInfo memberInfo = iterator.next();
                                                    if (memberInfo.getId().equals(member.getId())) {
                                                        iterator.remove();
                                                        break;
                                                    }
                                                }
                                                memberAdapter.notifyDataSetChanged();
                                            }
                                        });
                            }
                        });
                break;
            case 2:
                // Direction comes from the current role: any role other than 2 means promote. On
                // success the role becomes 2, or 3 when the member is demoted.
                boolean setToManager = member.getRole() != 2;
                String tips = setToManager ? getString(R.string.dialog_tips_set_manager, member.getNick()) :
                        getString(R.string.dialog_tips_cancel_set_manager, member.getNick());
                // Final copy so the anonymous callback below can capture it.
                final boolean manager = setToManager;
                getDialogManager().showConfirmDialog(tips, new DialogManager.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        teamRepository.setManager(teamInfo.getId(), String.valueOf(member.getUid()), manager)
                                .a(bindToLifecycle())
                                .a((o, throwable) -> {
                                    if (throwable != null) {
                                        throwable.printStackTrace();
                                        toast(throwable.getMessage());
                                    } else {
                                        member.setRole(manager ? 2 : 3);
                                        // Keeps the shared count in step, e.g. 3 managers become 4
                                        // after a promotion or 2 after a demotion.
                                        teamInfo.setManagerCount(manager ? teamInfo.getManagerCount() + 1 : teamInfo.getManagerCount() - 1);
                                        memberAdapter.notifyItemChanged(pos);
                                    }
                                });
                    }
                });
                break;
            case 3:
                // isDisable() true means the member is already muted, so the tap unmutes.
                boolean toMute = !member.isDisable();
                if (toMute) {
                    getDialogManager().showConfirmDialog(getString(R.string.dialog_tips_mute_team_member, member.getNick()),
                            new DialogManager.ConfirmCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    setMemberMute(member, true, pos);
                                }
                            });
                } else {
                    // Unmuting skips the confirmation dialog.
                    setMemberMute(member, false, pos);
                }
                break;
        }
    }

    /**
     * Shared by mute and unmute. A failure only toasts. A success sets the flag, moves teamInfo's
     * disabled count by one (e.g. 5 to 6 when muting) and redraws only row pos.
     */
    private void setMemberMute(TeamMemberInfo member, final boolean mute, final int pos) {
        teamRepository.muteMember(teamInfo.getId(), String.valueOf(member.getUid()), mute)
                .a(bindToLifecycle())
                .a((o, throwable) -> {
                    if (throwable != null) {
                        throwable.printStackTrace();
                        toast("操作失败");
                    } else {
                        member.setDisable(mute);
                        teamInfo.setDisabledCount(mute ? teamInfo.getDisabledCount() + 1 : teamInfo.getDisabledCount() - 1);
                        memberAdapter.notifyItemChanged(pos);
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only type 0 returns a result; other types ignore taps on rows.
        switch (operationType) {
            case 0:
                Intent intent = new Intent();
                TeamMemberInfo teamMemberInfo = (TeamMemberInfo) adapter.getItem(position);
                // A null item still returns RESULT_OK and finishes, but the intent carries no
                // "data" extra.
                if (teamMemberInfo != null) {
                    NimTeamMember teamMember = new NimTeamMember();
                    teamMember.setTid(teamId);
                    teamMember.setAccount(teamMemberInfo.getAccount());
                    teamMember.setTeamNick(teamMemberInfo.getTeamNick());
                    intent.putExtra("data", teamMember);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Created with the activity, so it exists before initView registers it; it only toggles the
     * clear button with the box's emptiness.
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
                binding.clearButton.setVisibility(View.GONE);
            } else {
                binding.clearButton.setVisibility(View.VISIBLE);
            }
        }
    };
}
