/*
 * Lists a team's members page by page from the server and lets the user act on them. Depending on
 * the operation type, it kicks, promotes or demotes managers, mutes or unmutes members, or returns
 * one picked member to the caller. loadMembers owns paging: pageIndex holds the next page to
 * fetch, and the loading flag drops requests while one is in flight. Pull-to-refresh,
 * TeamChangeEvent and a successful add all restart from page 1. Member actions first confirm
 * through a dialog whose listener receives this activity. Only after the server succeeds do they
 * patch the row in place and adjust the cached TeamInfo counters.
 */
package com.dratavan.erban.team.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.TeamMemberListBinding;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.team.adapter.TeamMemberListAdapter;
import com.dratavan.erban.team.event.TeamChangeEvent;
import com.dratavan.erban.team.model.TeamRepository;
import com.dratavan.erban.team.bean.NimTeamMember;
import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;
import com.dratavan.xchat_android_core.team.bean.RespTeamMemberInfo;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_core.team.bean.TeamMemberInfo;
import com.dratavan.xchat_android_core.team.model.TeamModel;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.rxbus.RxBus2;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * teamAccount is the id sent to the member endpoints, while teamId keys the TeamModel cache and
 * the NIM local team.
 */
@ContentView(R.layout.activity_team_member_list)
public class TeamMemberListActivity extends BaseBindingActivity<TeamMemberListBinding> implements BaseQuickAdapter.OnItemClickListener, TeamMemberListAdapter.MemberOperationListener {
    private String teamAccount;
    private String teamId;
    private int operationType;
    private TeamMemberListAdapter memberAdapter;
    /**
     * Holds the next page to request; it becomes 2 after the first successful page.
     */
    private int pageIndex = 1;
    /**
     * Set while a request is in flight, so refresh or load-more calls made meanwhile are dropped.
     */
    private boolean loading = false;
    private TeamRepository teamRepository;
    private TeamInfo teamInfo;     // 群组有关信息

    private TitleBar.Action addMemberAction = new TitleBar.Action() {
        @Override
        public String getText() {
            return null;
        }

        @Override
        public int getDrawable() {
            return R.drawable.ic_family_add;
        }

        @Override
        public void performAction(View view) {
            // Opens the add-member screen for this team; added members come back through
            // onActivityResult.
            AddMemberActivity.launchWithTeamId(TeamMemberListActivity.this, teamId);
        }
    };

    private TitleBar.Action searchMemberAction = new TitleBar.Action() {
        @Override
        public String getText() {
            return null;
        }

        @Override
        public int getDrawable() {
            return R.drawable.ic_family_search;
        }

        @Override
        public void performAction(View view) {
            TeamMemberSearchListActivity.start(TeamMemberListActivity.this, teamInfo.getTid(),
                    operationType);
        }
    };

    /**
     * The context must be an Activity because of the cast, and the result arrives under request
     * code 16. Note that the argument order is teamId first and then teamAccount.
     */
    public static void start(Context context, String teamId,String teamAccount, int operationType) {
        Intent intent = new Intent(context, TeamMemberListActivity.class);
        intent.putExtra("KEY_OPERATION_TYPE", operationType);
        intent.putExtra("EXTRA_ID", teamAccount);
        intent.putExtra("EXTRA_TEAM_ID", teamId);
        ((Activity) context).startActivityForResult(intent, 16);
    }

    @Override
    protected void init() {
        initTitleBar(getString(R.string.title_team_member_list));
        teamRepository = new TeamRepository();
        operationType = getIntent().getIntExtra("KEY_OPERATION_TYPE", 0);
        teamAccount = getIntent().getStringExtra("EXTRA_ID");
        teamId = getIntent().getStringExtra("EXTRA_TEAM_ID");
        mBinding.titleBar.addAction(searchMemberAction);
        // The add action is only offered in operation type 1, and only when the cached role is 1
        // or 2.
        if (operationType == 1) {
            // Expects a cached TeamInfo for teamId, which the group chat screen stores under the
            // same session id.
            if (TeamModel.get().getTeamInfoCache(teamId).getRole() == 1
                    || TeamModel.get().getTeamInfoCache(teamId).getRole() == 2) {
                //管理员或群主
                mBinding.titleBar.addAction(addMemberAction);
            }
        }
        memberAdapter = new TeamMemberListAdapter(this, operationType);
        mBinding.memberList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false));
        mBinding.memberList.setAdapter(memberAdapter);
        memberAdapter.setOperationListener(this);
        memberAdapter.setOnItemClickListener(this);
        // Turning off change animations lets notifyItemChanged after a role or mute update redraw
        // the row in place without a crossfade.
        mBinding.memberList.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) mBinding.memberList.getItemAnimator()).setSupportsChangeAnimations(false);
        setMemberCountLabel(String.valueOf(TeamModel.get().getTeamInfoCache(teamId).getMemberCount()));
        teamInfo = TeamModel.get().getTeamInfoCache(teamId);

        showLoading();
        mBinding.setClickListener(this);
        mBinding.memberRefreshLayout.setEnableLoadMore(true);
        mBinding.memberRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Offline or empty-list load-more requests end the spinner at once. An empty list
                // means nothing is shown yet, so page 1 has to come from refresh.
                if (!NetworkUtil.isNetAvailable(TeamMemberListActivity.this)) {
                    mBinding.memberRefreshLayout.finishLoadMore();
                    return;
                }

                if (CollectionUtils.isEmpty(memberAdapter.getData())) {
                    mBinding.memberRefreshLayout.finishLoadMore();
                    return;
                }

                // Requests the stored next page, for example page 2 after one successful refresh.
                loadMembers(pageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!NetworkUtil.isNetAvailable(TeamMemberListActivity.this)) {
                    mBinding.memberRefreshLayout.finishRefresh();
                    return;
                }

                refreshMembers();
            }
        });
        refreshMembers();
        subscribeEvents();
    }

    private void subscribeEvents() {
        // Subscriptions live in mCompositeDisposable; each TeamChangeEvent reloads from page 1.
        RxBus2.subscribe(TeamChangeEvent.class, mCompositeDisposable, event -> {
            refreshMembers();
        });
    }

    private void refreshMembers() {
        loadMembers(1);
    }

    private void loadMembers(int pageIndex) {
        // Drops the call while another load runs. In that case the pageIndex argument is lost and
        // the spinner that started it is left to the running request.
        if (loading) return;

        // Stored before the request so the callback knows whether it is finishing a refresh or a
        // load-more.
        this.pageIndex = pageIndex;
        loading = true;
        teamRepository.getMemberList(teamAccount, String.valueOf(this.pageIndex))
                .compose(bindToLifecycle())
                .subscribe((RespTeamMemberInfo info, Throwable error) -> {
                    loading = false;
                    if (error != null) {
                        toast(error.getMessage());
                        // On error pageIndex is left unchanged, so the next load-more retries the
                        // same page.
                        if (this.pageIndex == 1) {
                            hideStatus();
                            mBinding.memberRefreshLayout.finishRefresh();
                        } else {
                            mBinding.memberRefreshLayout.finishLoadMore();
                        }
                    } else {
                        List<TeamMemberInfo> list = info.getMemberList();
                        if (!CollectionUtils.isEmpty(list)) {
                            hideStatus();
                            if (this.pageIndex == 1) {
                                // Page 1 replaces the data and later pages append. pageIndex then
                                // moves on, for example 1 to 2 after a refresh returns rows.
                                memberAdapter.setNewData(list);
                                mBinding.memberRefreshLayout.finishRefresh();
                            } else {
                                memberAdapter.addData(list);
                                mBinding.memberRefreshLayout.finishLoadMore();
                            }
                            this.pageIndex += 1;
                        } else {
                            // An empty page leaves pageIndex unchanged. On page 1 it shows the
                            // no-data state.
                            onNoMoreData();
                        }
                        // The label always follows the server's total from each successful
                        // response, not the number of rows loaded.
                        setMemberCountLabel(String.valueOf(info.getCount()));
                    }
                });
    }

    private void setMemberCountLabel(String text) {
        mBinding.memberCountText.setText(getString(R.string.family_member_label2, text));
    }

    private void onNoMoreData() {
        if (this.pageIndex == 1) {
            showNoData();
            mBinding.memberRefreshLayout.finishRefresh();
        } else {
            mBinding.memberRefreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 100:
                // Request code 100 carries the selected members. Their uids become string ids for
                // one addMembers call, and the list then reloads from page 1.
                ArrayList<FamilyMemberInfo> familyMemberInfos = (ArrayList<FamilyMemberInfo>) data.getSerializableExtra("EXTRA_SELECTED_MEMBER");
                if (familyMemberInfos != null) {
                    List<String> idList = new ArrayList<>();
                    for (FamilyMemberInfo info : familyMemberInfos) {
                        idList.add(String.valueOf(info.getUid()));
                    }
                    String[] ids = idList.toArray(new String[idList.size()]);
                    teamRepository.addMembers(teamAccount, ids)
                            .subscribe((t, error) -> {
                                if (error != null) {
                                    error.printStackTrace();
                                    toast(error.getMessage());
                                    return;
                                }
                                refreshMembers();
                            });
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                // Same destination as the title-bar search action, using the tid of the cached
                // TeamInfo.
                TeamMemberSearchListActivity.start(this, teamInfo.getTid(),
                        operationType);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOperationClick(int position, TeamMemberInfo info, int operationType) {
        switch (operationType) {
            case 1:
                // Kick asks for confirmation first; the dialog shows the member's nickname between
                // the message parts.
                getDialogManager().showOkCancelDialog(new String[]{"移出后将收不到群消息，确认移出", info.getNick(), "吗?"}, new TeamMemberKickListener(this, info, position));
                break;

            case 2:
                // True when the member is not a manager yet, so the dialog offers promotion; for a
                // manager it offers removal of the role.
                boolean isManager = info.getRole() != TeamMemberInfo.ROLE_TEAM_MANAGER; // 若不为管理员，则设定为管理员
                String[] messages = isManager ? new String[]{"成为管理员后将拥有修改群名称的权限，确定设置", info.getNick(), "为群管理吗？"}
                        : new String[]{"取消管理员后将不再拥有修改群名称的权限，确定取消", info.getNick(), "为群管理吗？"};
                getDialogManager().showOkCancelDialog(messages, new TeamMemberMuteListener(this, info, isManager, position));
                break;

            case 3:
                // A member who is not yet disabled gets a confirmation before muting. An
                // already-muted member is unmuted at once without a dialog.
                boolean isMuted = !info.isDisable();
                if (isMuted) {
                    //禁言
                    getDialogManager().showOkCancelDialog(new String[]{"禁言后将不能在群里发言，确定要禁言", info.getNick(), "吗？"},
                            new MemberActionCallback(this, info, position));
                } else {
                    //取消禁言
                    setMuted(info, false, position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from the dialog callbacks with the row position captured when the dialog opened.
     */
    final void removeMember(TeamMemberInfo info, int position) {
        teamRepository.removeMember(teamAccount, String.valueOf(info.getUid()))
                .compose(bindToLifecycle())
                .subscribe((p, error) -> {
                    if (error != null) {
                        error.printStackTrace();
                        toast(error.getMessage());
                    } else {
                        // On success the row is removed locally. The count label is then read from
                        // the NIM SDK's local team record instead of the server total.
                        memberAdapter.remove(position);
                        TeamMemberListActivity.this.setMemberCountLabel(String.valueOf(NIMClient.getService(TeamService.class)
                                .queryTeamBlock(teamId).getMemberCount()));
                    }
                });
    }

    final void setManager(TeamMemberInfo info, boolean isManager, int position) {
        teamRepository.setManager(teamAccount, String.valueOf(info.getUid()), isManager)
                .compose(bindToLifecycle())
                .subscribe((t, error) -> {
                    if (error != null) {
                        error.printStackTrace();
                        toast(error.getMessage());
                    } else {
                        // The role is patched locally and the cached manager count moves by one,
                        // for example from 2 to 3 on promotion, before only that row is redrawn.
                        info.setRole(isManager ? TeamMemberInfo.ROLE_TEAM_MANAGER : TeamMemberInfo.ROLE_TEAM_MEMBER);
                        //设置管理，成功，统计一次
                        teamInfo.setManagerCount(isManager ? teamInfo.getManagerCount() + 1 : teamInfo.getManagerCount() - 1);
                        memberAdapter.notifyItemChanged(position);
                    }
                });
    }

    final void muteMember(TeamMemberInfo info, int position) {
        setMuted(info, true, position);
    }

    /**
     * 禁言或是取消禁言
     */
    private void setMuted(TeamMemberInfo info, boolean isMuted, int position) {
        // Shared by the muting dialog path and the immediate unmute path. Any failure shows a
        // fixed message rather than the error text.
        teamRepository.setMemberMute(teamAccount, String.valueOf(info.getUid()), isMuted)
                .compose(bindToLifecycle())
                .subscribe((t, error) -> {
                    if (error != null) {
                        error.printStackTrace();
                        toast("操作失败");
                    } else {
                        // Mirrors the server change into the row's data and adjusts the disabled
                        // count by one in the matching direction.
                        info.setDisable(isMuted);
                        //设置禁言，成功，统计一次
                        teamInfo.setDisabledCount(isMuted ? teamInfo.getDisabledCount() + 1 : teamInfo.getDisabledCount() - 1);
                        memberAdapter.notifyItemChanged(position);
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only type 0, the "@" picker opened from the group chat, returns a result. Other types
        // ignore row taps.
        switch (operationType) {
            case 0:
                Intent intent = new Intent();
                TeamMemberInfo info = (TeamMemberInfo) adapter.getItem(position);
                // The picked member is packed as a NimTeamMember with tid, uid and team nickname,
                // tagged with type 2. If the row is null, RESULT_OK is still returned but without
                // "data".
                if (info != null) {
                    NimTeamMember nimTeamMember = new NimTeamMember();
                    nimTeamMember.setTid(teamId);
                    nimTeamMember.setAccount(String.valueOf(info.getUid()));
                    nimTeamMember.setTeamNick(info.getTeamNick());
                    intent.putExtra("data", nimTeamMember);
                    intent.putExtra("type", 2);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }
}
