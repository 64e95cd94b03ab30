/*
 * Lists the members of a team page by page and, depending on the operation type it was started
 * with, lets the user pick one member or add, remove, promote or mute members. start puts the NIM
 * team id, an app team id and the operation type into the intent, and initView reads them, builds
 * the adapter and the refresh listener, and loads page 1. Every TeamRepository call uses extraId.
 * A successful remove, manager or mute edit updates its row in place, while a successful add
 * reloads the list. A TeamMemberChangeEvent on the bus also reloads from page 1.
 */
package com.pelridor.erban.team.view;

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
import com.netease.nimlib.sdk.team.model.Team;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.f.d;
import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ActivityTeamMemberListBinding;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.base.TitleBar;
import com.pelridor.erban.common.widget.dialog.DialogManager;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.libcommon.rxbus.RxBusHelper;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.erban.team.event.TeamMemberChangeEvent;
import com.pelridor.erban.team.adapter.TeamMemberListAdapter;
import com.pelridor.erban.team.repository.TeamRepository;
import com.pelridor.erban.team.bean.NimTeamMember;
import com.pelridor.xchat_core.family.bean.FamilyMemberInfo;
import com.pelridor.xchat_core.team.bean.TeamInfo;
import com.pelridor.xchat_core.team.bean.TeamMemberInfo;
import com.pelridor.xchat_core.team.model.TeamModel;

import java.util.ArrayList;
import java.util.List;

@LayoutId(R.layout.activity_team_member_list)
public class TeamMemberListActivity
        extends BaseBindingActivity<ActivityTeamMemberListBinding>
        implements BaseQuickAdapter.OnItemClickListener, TeamMemberListAdapter.OnMemberOperationListener {
    /**
     * NIM team id taken from EXTRA_TEAM_ID; it is used for TeamModel lookups, the local NIM team
     * query and the picked member's tid.
     */
    private String teamId;
    private TeamRepository teamRepository;
    private TeamMemberListAdapter memberAdapter;
    private static final String KEY_OPERATION_TYPE = "KEY_OPERATION_TYPE";
    private static final String EXTRA_ID = "EXTRA_ID";
    private static final String EXTRA_TEAM_ID = "EXTRA_TEAM_ID";
    /**
     * With 0, a row tap returns the member; with 1, the add action is shown to roles 1 and 2. The
     * value is also handed to the adapter and to the search screen.
     */
    private int operationType;
    /**
     * Id sent with every TeamRepository request.
     */
    private String extraId;

    /**
     * Cached TeamModel entry whose manager and disabled counts are adjusted locally after edits.
     */
    private TeamInfo teamInfo;

    /**
     * The context must be an Activity, because it is cast in order to start this screen for result
     * with request code 16; mid is stored as the team id and eid as the id used for requests.
     */
    public static void start(Context context, String mid, String eid, int opType) {
        Intent intent = new Intent(context, TeamMemberListActivity.class);
        intent.putExtra(KEY_OPERATION_TYPE, opType);
        intent.putExtra(EXTRA_ID, eid);
        intent.putExtra(EXTRA_TEAM_ID, mid);
        ((Activity) context).startActivityForResult(intent, 16);
    }

    @Override
    protected void initView() {
        initTitleBar(getString(R.string.title_team_member_list));
        teamRepository = new TeamRepository();
        // A missing extra defaults to 0, which is pick mode.
        operationType = getIntent().getIntExtra(KEY_OPERATION_TYPE, 0);
        extraId = getIntent().getStringExtra(EXTRA_ID);
        teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);


        // Both role reads assume TeamModel already holds info for teamId.
        if (operationType == 1 && (TeamModel.get().getTeamInfo(teamId).getRole() == 1 || TeamModel.get().getTeamInfo(teamId).getRole() == 2)) {
            binding.titleBar.addAction(addAction);
        }
        memberAdapter = new TeamMemberListAdapter(this, operationType);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setAdapter(memberAdapter);
        memberAdapter.setListener(this);
        memberAdapter.setOnItemClickListener(this);
        // Change animations are turned off so that rows redrawn by notifyItemChanged after a mute
        // or manager change update without the cross-fade change animation.
        binding.recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Shows the cached count first; each successful page load replaces it with the server's
        // count.
        showMemberCount(String.valueOf(TeamModel.get().getTeamInfo(teamId).getMemberCount()));
        teamInfo = TeamModel.get().getTeamInfo(teamId);
        showLoading();
        binding.setClick(this);
        binding.refreshLayout.a(true);
        binding.refreshLayout.a(new d() {
            @Override
            public void a_(RefreshLayout refreshLayout) {
                if (!NetworkUtil.isNetAvailable(TeamMemberListActivity.this)) {
                    binding.refreshLayout.l();
                } else {
                    loadFirstPage();
                }
            }

            @Override
            public void a(RefreshLayout refreshLayout) {
                if (!NetworkUtil.isNetAvailable(TeamMemberListActivity.this)) {
                    binding.refreshLayout.m();
                } else {
                    if (CollectionUtils.isEmpty(memberAdapter.getData())) {
                        binding.refreshLayout.m();
                        return;
                    }
                    loadMembers(pageIndex);
                }
            }
        });
        loadFirstPage();
        observeTeamChanges();
    }

    /**
     * 监听数据变
     */
    private void observeTeamChanges() {
        // The subscription is added to mCompositeDisposable, and every event reloads from page 1.
        RxBusHelper.subscribe(TeamMemberChangeEvent.class, mCompositeDisposable, event -> loadFirstPage());
    }

    private void loadFirstPage() {
        loadMembers(1);
    }

    /**
     * Next page to request: it is set when a request starts and advanced by one only after a
     * non-empty page arrives.
     */
    private int pageIndex = 1;
    /**
     * Guards against overlapping requests; a call made while one is in flight is dropped, not
     * queued.
     */
    private boolean loading = false;

    private void loadMembers(int page) {
        if (!loading) {
            // For example, page 1 returns rows, so pageIndex becomes 2; if page 2 then fails,
            // pageIndex stays 2 and the next request retries it.
            pageIndex = page;
            loading = true;
            teamRepository
                    .loadMemberList(extraId, String.valueOf(pageIndex))
                    .a(bindToLifecycle())
                    .a((info, error) -> {
                        // Cleared first so that an error or an empty page still lets the next
                        // request run.
                        loading = false;
                        if (error != null) {
                            toast(error.getMessage());
                            if (pageIndex == 1) {
                                binding.refreshLayout.l();
                            } else {
                                binding.refreshLayout.m();
                            }
                        } else {
                            List<TeamMemberInfo> memberInfos = info.getMemberList();
                            if (!CollectionUtils.isEmpty(memberInfos)) {
                                hideStatus();
                                if (pageIndex == 1) {
                                    // Page 1 replaces the adapter data, and later pages append to
                                    // it.
                                    memberAdapter.setNewData(memberInfos);
                                    binding.refreshLayout.l();
                                } else {
                                    memberAdapter.addData(memberInfos);
                                    binding.refreshLayout.m();
                                }
                                pageIndex += 1;
                            } else {
                                // An empty page does not advance pageIndex.
                                showEmptyState();
                            }
                            showMemberCount(String.valueOf(info.getCount()));
                        }
                    });
        }
    }

    private void showMemberCount(String count) {
        binding.tvMemberCount.setText(getString(R.string.family_member_label2, count));
    }

    private void showEmptyState() {
        // The no-data state is shown only for an empty first page; an empty later page only calls
        // m().
        if (pageIndex == 1) {
            showNoData();
            binding.refreshLayout.l();
        } else {
            binding.refreshLayout.m();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Request 100 carries the picked FamilyMemberInfo list. The uids are sent as strings, and
     * success reloads from page 1; a failure is printed and shown as a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    @SuppressWarnings("unchecked")
                    ArrayList<FamilyMemberInfo> members = (ArrayList<FamilyMemberInfo>) data.getSerializableExtra("EXTRA_SELECTED_MEMBER");
                    if (members != null) {
                        List<String> accounts = new ArrayList<>();
                        for (FamilyMemberInfo member : members) {
                            accounts.add(String.valueOf(member.getUid()));
                        }
                        String accountsArr[] = accounts.toArray(new String[accounts.size()]);
                        // After a successful add the list is rebuilt from page 1 instead of
                        // inserting rows, so order and count come from the server.
                        teamRepository.addMembers(extraId, accountsArr)
                                .a((s, t) -> {
                                    if (t != null) {
                                        t.printStackTrace();
                                        toast(t.getMessage());
                                    } else {
                                        loadFirstPage();
                                    }
                                });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                // Search is opened with the NIM tid from the cached TeamInfo and the same
                // operation type.
                TeamMemberSearchListActivity.startForResult(this, teamInfo.getTid(), operationType);
                break;
        }
    }


    @Override
    public void onOperationClick(int position, TeamMemberInfo info, int operationType) {
        switch (operationType) {
            case 1:
                getDialogManager().showOkCancelDialog(getString(R.string.dialog_tips_remove_team_member, info.getNick()), new DialogManager.ConfirmCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        teamRepository
                                .removeMember(extraId, String.valueOf(info.getUid()))
                                .a(bindToLifecycle())
                                .a((s, t) -> {
                                    if (t != null) {
                                        t.printStackTrace();
                                        toast(t.getMessage());
                                    } else {
                                        // The row is removed by its adapter position, and the
                                        // count is then read from NIM's local team record rather
                                        // than decremented.
                                        memberAdapter.remove(position);
                                        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
                                        showMemberCount(String.valueOf(team.getMemberCount()));
                                    }
                                });
                    }
                });
                break;
            case 2:
                boolean setAsManager;
                String msg2;
                // Role 2 is treated as manager: such a member is demoted to role 3, and any other
                // role is promoted to 2.
                if (info.getRole() != 2) {
                    setAsManager = true;
                    msg2 = getString(R.string.dialog_tips_set_manager, info.getNick());
                } else {
                    setAsManager = false;
                    msg2 = getString(R.string.dialog_tips_cancel_set_manager, info.getNick());
                }
                getDialogManager().showOkCancelDialog(msg2, new DialogManager.ConfirmCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        teamRepository.setManager(extraId, String.valueOf(info.getUid()), setAsManager)
                                .a(bindToLifecycle())
                                .a((s, t) -> {
                                    if (t != null) {
                                        t.printStackTrace();
                                        toast(t.getMessage());
                                    } else {
                                        info.setRole(setAsManager ? 2 : 3);
                                        // The counter is kept in step locally, so 3 managers
                                        // become 4 after a promotion and 2 after a demotion.
                                        teamInfo.setManagerCount(setAsManager ? teamInfo.getManagerCount() + 1 : teamInfo.getManagerCount() - 1);
                                        memberAdapter.notifyItemChanged(position);
                                    }
                                });
                    }
                });
                break;
            case 3:
                // mute is the opposite of the member's current disabled flag.
                boolean mute = !info.isDisable();
                String msg1;
                if (mute) {
                    msg1 = getString(R.string.dialog_tips_mute_team_member, info.getNick());
                    getDialogManager().showOkCancelDialog(msg1, new DialogManager.ConfirmCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {
                            setMemberMuted(info, true, position);
                        }
                    });
                } else {
                    setMemberMuted(info, false, position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the mute flag for the member's uid. On success the flag, the TeamInfo disabled count
     * (+1 or -1) and the row are updated; on failure a fixed toast is shown.
     */
    private void setMemberMuted(TeamMemberInfo info, boolean muted, int position) {
        teamRepository.setMemberDisabled(extraId, String.valueOf(info.getUid()), muted)
                .a(bindToLifecycle())
                .a((s, t) -> {
                    if (t != null) {
                        t.printStackTrace();
                        toast("操作失败");
                    } else {
                        info.setDisable(muted);
                        teamInfo.setDisabledCount(muted ? teamInfo.getDisabledCount() + 1 : teamInfo.getDisabledCount() - 1);
                        memberAdapter.notifyItemChanged(position);
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only pick mode (0) reacts. The tapped member is returned as a NimTeamMember holding the
        // tid, the uid as account and the team nick, plus type 2, and then the screen closes.
        switch (operationType) {
            case 0:
                Intent intent = new Intent();
                TeamMemberInfo memberInfo = (TeamMemberInfo) adapter.getItem(position);
                if (memberInfo != null) {
                    NimTeamMember teamMember = new NimTeamMember();
                    teamMember.setTid(teamId);
                    teamMember.setAccount(String.valueOf(memberInfo.getUid()));
                    teamMember.setTeamNick(memberInfo.getTeamNick());
                    intent.putExtra("data", teamMember);
                    intent.putExtra("type", 2);
                }
                // RESULT_OK is set even when no item exists at the position, in which case the
                // intent carries no data.
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Text-only title action (drawable 0) that opens AddMemberActivity for this team; initView
     * adds it only for operation type 1 and roles 1 or 2.
     */
    private TitleBar.TitleBarListener addAction = new TitleBar.TitleBarListener() {
        @Override
        public String getText() {
            return getString(R.string.action_name_add);
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public void performAction(View view) {
            AddMemberActivity.startForTeam(TeamMemberListActivity.this, teamId);
        }
    };

}
