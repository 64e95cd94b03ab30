/*
 * Drives the screen for managing one discussion group. The team id arrives as an intent extra, and
 * each `onResume` reads the `TeamInfo` from the shared `TeamModel` cache or loads it through
 * `TeamRepository`, then binds it and shows or hides rows by the member's role. Switch listeners,
 * click handlers, the photo upload callback and the share dialog callbacks then call
 * `TeamRepository`. On success they write the returned or changed info back into `TeamModel`;
 * failed switch changes put the switch back. Until the info has loaded, `teamInfo` is null, and
 * most actions check for that first.
 */
package com.pelridor.erban.team.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.sharesdk.framework.Platform;

import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ActivityTeamManagementBinding;
import com.pelridor.erban.base.BaseBindingTakePhotoActivity;
import com.pelridor.erban.base.TitleBar;
import com.pelridor.erban.common.widget.dialog.DialogManager;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.libcommon.rxbus.RxBus;
import com.pelridor.erban.libcommon.widget.ActionItem;
import com.pelridor.erban.libcommon.widget.IOSSwitchView;
import com.pelridor.erban.select.friend.view.SelectFriendActivity;
import com.pelridor.erban.team.model.TeamRepository;
import com.pelridor.erban.ui.widget.ShareDialog;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.share.IShareCore;
import com.pelridor.xchat_core.team.bean.TeamEvent;
import com.pelridor.xchat_core.team.bean.TeamInfo;
import com.pelridor.xchat_core.team.model.TeamModel;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 讨论组管理页面
 */
@LayoutId(R.layout.activity_team_management)
public class NimTeamManagementActivity extends BaseBindingTakePhotoActivity<ActivityTeamManagementBinding> implements BaseBindingTakePhotoActivity.UploadCallback, ShareDialog.ShareDialogListener {

    /**
     * Created in `initView` before any listener that calls it is registered.
     */
    private TeamRepository teamController;
    /**
     * Null until `onResume` finds the team in the cache or the load returns. It is read again on
     * every resume, so edits made on other screens show up when the user returns.
     */
    private TeamInfo teamInfo;
    /**
     * Rebuilt on each tap of the share icon; kept so `onInviteFriends` can dismiss the dialog that
     * is currently showing.
     */
    private ShareDialog shareDialog;
    /**
     * Read from the intent in `initView`; used as the cache key and by the clear-history action.
     */
    private String teamId;

    /**
     * The extra key here must match the one `initView` reads, or `teamId` stays null.
     */
    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, NimTeamManagementActivity.class);
        intent.putExtra("EXTRA_TEAM_ID", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        initTitleBar(getString(R.string.text_team_info_title));
        binding.setClick(this);
        setUploadCallback(this);
        teamController = new TeamRepository();
        // With no intent, `teamId` stays null and the later cache lookup and load receive null.
        if (getIntent() != null) {
            teamId = getIntent().getStringExtra("EXTRA_TEAM_ID");
        }

        // Adds an icon action with no title text to the title bar; tapping it opens the share
        // dialog.
        binding.titleBar.addAction(new TitleBar.TitleBarListener() {
            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public int getIconRes() {
                return R.drawable.ic_share;
            }

            @Override
            public void onClick(View v) {
                shareDialog = new ShareDialog(NimTeamManagementActivity.this);
                // This activity is the listener, so the dialog's choices arrive in
                // `onInviteFriends` and `onPlatformShare`.
                shareDialog.setListener(NimTeamManagementActivity.this);
                shareDialog.show();
            }
        });

        binding.switchMsgPrompt.setOnSwitchStateChangeListener(new IOSSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChanged(boolean isOpen) {
                // Changes made before the team info has loaded are ignored, and no request is
                // sent.
                if (teamInfo != null) {
                    // The switch is disabled until the request finishes, so a second toggle cannot
                    // start a request that overlaps the first.
                    binding.switchMsgPrompt.setEnabled(false);
                    // The value before this change is captured so the switch can be restored if
                    // the request fails.
                    final boolean oldPromt = teamInfo.isPromt();
                    String uid = String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid());
                    teamController.setTeamPromt(teamInfo.getId(), uid, isOpen).compose(bindToLifecycle())
                            .subscribe((result, throwable) -> {
                                binding.switchMsgPrompt.setEnabled(true);
                                if (throwable != null) {
                                    throwable.printStackTrace();
                                    toast("操作失败");
                                    binding.switchMsgPrompt.setOn(oldPromt, true, false);
                                } else {
                                    // The local info and the `TeamModel` cache are both updated,
                                    // so the next `onResume` reads the new setting.
                                    teamInfo.setPromt(isOpen);
                                    TeamModel.get().setTeamInfo(teamInfo.getTid(), teamInfo);
                                }
                            });
                }
            }
        });

        binding.switchJoinVerify.setOnSwitchStateChangeListener(new IOSSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChanged(boolean isOpen) {
                if (teamInfo == null) {
                    return;
                }
                binding.switchJoinVerify.setEnabled(false);
                // The previous value is taken from the model's current team info, not from
                // `teamInfo`, and is used to restore the switch on failure.
                boolean oldVerify = TeamModel.get().getCurrentTeamInfo().isVerify();
                teamController.updateJoinVerify(teamInfo.getId(), isOpen).compose(bindToLifecycle())
                        .subscribe((info, throwable) -> {
                            binding.switchJoinVerify.setEnabled(true);
                            if (throwable != null) {
                                throwable.printStackTrace();
                                toast("更新加入方式失败");
                                binding.switchJoinVerify.setOn(oldVerify, true, false);
                            } else {
                                // On success, the server's returned info replaces the cache entry,
                                // and the join-auth label follows the returned value rather than
                                // the switch position.
                                teamInfo.setVerify(info.isVerify());
                                TeamModel.get().setTeamInfo(info.getTid(), info);
                                binding.tvJoinAuth.setText(info.isVerify() ? getString(R.string.text_team_join_auth_on) : getString(R.string.text_team_join_auth_off));
                            }
                        });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        teamInfo = TeamModel.get().getTeamInfo(teamId);
        if (teamInfo == null) {
            // The load is bound until destroy rather than to the general lifecycle, so a pause
            // does not drop it. A failed load shows the error and closes the screen; a null result
            // changes nothing.
            teamController.loadTeamInfo(teamId).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe((info, throwable) -> {
                if (throwable != null) {
                    toast(throwable.getMessage());
                    finish();
                } else if (info != null) {
                    // This cache entry is keyed by `teamId`, while the switch and icon handlers
                    // key their writes by the info's tid.
                    TeamModel.get().setTeamInfo(teamId, info);
                    binding.setTeamInfo(info);
                    teamInfo = info;
                    binding.tvJoinAuth.setText(info.isVerify() ? getString(R.string.text_team_join_auth_on) : getString(R.string.text_team_join_auth_off));
                    updateRoleViews(info.getRole());
                }
            });
        } else {
            binding.setTeamInfo(teamInfo);
            binding.tvJoinAuth.setText(teamInfo.isVerify() ? getString(R.string.text_team_join_auth_on) : getString(R.string.text_team_join_auth_off));
            updateRoleViews(teamInfo.getRole());
        }
    }

    /**
     * Only roles 1, 2 and 3 change anything. Role 1 gets the delete button and the managers row,
     * and the statistics row is shown or hidden by the family money check. Role 2 gets the quit
     * button with most management rows hidden. Role 3 gets the quit button with the manager and
     * admin rows hidden. Any other role leaves the layout as inflated.
     */
    private void updateRoleViews(int role) {
        switch (role) {
            case 1:
                binding.btnOperation.setText(R.string.btn_text_delete_team);
                binding.rlSetTeamManagers.setVisibility(View.VISIBLE);
                //获得群收入状态，开通了才显示这一行
                loadFamilyMoneyState();
                break;
            case 2:
                binding.btnOperation.setText(R.string.btn_text_quit_team);
                binding.rlViewMembers.setVisibility(View.GONE);
                binding.rlInvisible.setVisibility(View.GONE);
                binding.rlTeamIcon.setVisibility(View.GONE);
                binding.rlTeamName.setVisibility(View.GONE);
                binding.rlSetTeamManagers.setVisibility(View.GONE);
                binding.rlTeamInvited.setVisibility(View.GONE);
                binding.rlGroupStatistics.setVisibility(View.GONE);
                binding.rlTeamMuteMember.setVisibility(View.GONE);
                break;
            case 3:
                binding.btnOperation.setText(R.string.btn_text_quit_team);
                binding.rlSetTeamManagers.setVisibility(View.GONE);
                binding.rlAdminSetting.setVisibility(View.GONE);
                binding.rlAdminOption.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 102 with an OK result. The target id and session type (default
        // 1) are read from the result, and a team sharing message is sent built from the info
        // currently bound to the layout.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            String sessionId = data.getStringExtra("EXTRA_TARGET_UID");
            String sessionName = data.getStringExtra("EXTRA_TARGET_NAME");
            int sessionType = data.getIntExtra("EXTRA_SESSION_TYPE", 1);
            TeamInfo teamInfo = binding.getTeamInfo();
            IMNetEaseManager.get().sendSharingTeamMessage(sessionType, sessionId, teamInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Editing the icon, name, managers and muted members is refused when the role is 3. The
        // member list, managers and mute screens are the same activity, opened with list modes 1,
        // 2 and 3.
        switch (v.getId()) {
            case R.id.rl_team_member_count:
                if (teamInfo != null) {
                    TeamMemberListActivity.start(this, teamInfo.getTid(), teamInfo.getId(), 1);
                }
                break;
            case R.id.rl_clear_chat_history:    // 清空会话记录
                clearChatHistory();
                break;
            case R.id.rl_team_icon:
                if (teamInfo != null && teamInfo.getRole() != 3) {
                    showPhotoChooser();
                }
                break;
            case R.id.rl_team_name:
                if (teamInfo != null && teamInfo.getRole() != 3) {
                    UpdateTeamNameActivity.start(this, teamInfo.getTid());
                }
                break;
            case R.id.rl_set_team_managers:
                if (teamInfo != null && teamInfo.getRole() != 3) {
                    TeamMemberListActivity.start(this, teamInfo.getTid(), teamInfo.getId(), 2);
                }
                break;
            case R.id.rl_team_mute_member:
                if (teamInfo != null && teamInfo.getRole() != 3) {
                    TeamMemberListActivity.start(this, teamInfo.getTid(), teamInfo.getId(), 3);
                }
                break;
            case R.id.rl_group_statistics: // 群收入周榜
                // Unlike the other rows, this one calls `teamInfo` without checking whether it is
                // null.
                TeamWeeklyBillActivity.start(this, teamInfo.getId());
                break;
            // The bottom button deletes the team for role 1 and quits for roles 2 and 3; other
            // roles do nothing.
            case R.id.btn_operation:
                if (teamInfo != null) {
                    switch (teamInfo.getRole()) {
                        case 1:
                            deleteTeam();
                            break;
                        case 2:
                        case 3:
                            quitTeam();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Shows an action sheet with one red item. Choosing it clears the history through the
     * repository, then tells the message list panel helper to clear the messages for the same id
     * so an open chat view drops them. Nothing is shown if the dialog manager is null.
     */
    private void clearChatHistory() {
        List<ActionItem> list = new ArrayList<>();
        ActionItem item = new ActionItem(getString(R.string.text_clear_chat_history), () -> {
            teamController.clearChatHistory(teamId);
            MessageListPanelHelper.getInstance().notifyClearMessages(teamId);
            toast("清空成功");
        });
        item.setColor(ContextCompat.getColor(NimTeamManagementActivity.this, R.color.color_ff0000));
        list.add(item);
        DialogManager dialogManager = getDialogManager();
        if (dialogManager != null) {
            dialogManager.showActionDialog(list, getString(R.string.cancel));
        }
    }

    /**
     * Asks for confirmation, then deletes using the team id and the info's uid. On success it
     * posts a `TeamEvent` with operation 1 on `RxBus` for other listeners and closes the screen;
     * on failure it toasts the error message and stays open.
     */
    private void deleteTeam() {
        String message = getString(R.string.tips_delete_team);
        getDialogManager().showConfirmDialog(message, new DialogManager.ConfirmCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                teamController.deleteTeam(teamInfo.getId(), teamInfo.getUid())
                        .compose(bindToLifecycle())
                        .subscribe((result, throwable) -> {
                            if (throwable != null) {
                                throwable.printStackTrace();
                                toast("删除失败" + throwable.getMessage());
                            } else {
                                toast("删除成功");
                                RxBus.get().post(new TeamEvent().setOperation(1));
                                finish();
                            }
                        });
            }
        });
    }

    /**
     * Same flow as `deleteTeam`, but the team name is formatted into the prompt and success posts
     * operation 2.
     */
    private void quitTeam() {
        String message = String.format(getString(R.string.tips_dialog_quite_team), teamInfo.getName());
        getDialogManager().showConfirmDialog(message, new DialogManager.ConfirmCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                teamController.quitTeam(teamInfo.getId())
                        .compose(bindToLifecycle())
                        .subscribe((result, throwable) -> {
                            if (throwable != null) {
                                throwable.printStackTrace();
                                toast("退出失败" + throwable.getMessage());
                            } else {
                                toast("退出成功");
                                RxBus.get().post(new TeamEvent().setOperation(2));
                                finish();
                            }
                        });
            }
        });
    }

    /**
     * Dismisses the share dialog first if it is still showing, then opens friend selection for a
     * result.
     */
    @Override
    public void onInviteFriends() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        SelectFriendActivity.startSelectForResultAlt(this);
    }

    /**
     * Shares to the chosen platform using the team's family id, icon and name; ignored if the info
     * has not loaded.
     */
    @Override
    public void onPlatformShare(Platform platform) {
        if (teamInfo != null) {
            CoreManager.getCore(IShareCore.class).shareFamilyTeam(platform, teamInfo.getFamilyId(), teamInfo.getIcon(), teamInfo.getName());
        }
    }

    /**
     * Runs after a photo chosen through `showPhotoChooser` is uploaded, through the callback
     * registered in `initView`. Only after the server accepts the new icon is the image loaded
     * into the view, without animation, and the returned info written to the cache.
     */
    @Override
    public void onUploaded(String url) {
        teamController.updateTeamIcon(teamInfo.getId(), url).compose(bindToLifecycle()).subscribe((info, throwable) -> {
            if (throwable != null) {
                throwable.printStackTrace();
                toast("更新群头像失败");
            } else {
                GlideApp.with(NimTeamManagementActivity.this).
                        load(url)
                        .dontAnimate()
                        .into(binding.ivTeamIcon);
                TeamModel.get().setTeamInfo(info.getTid(), info);
            }
        });
    }

    /**
     * Runs only when the current user has a family. Errors are dropped, so on failure the
     * statistics row keeps whatever visibility it already had.
     */
    private void loadFamilyMoneyState() {
        if (FamilyModel.Instance().getMyFamily() != null) {
            FamilyModel.Instance()
                    .loadFamilySimpleInfo(FamilyModel.Instance().getMyFamily().getFamilyId())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SingleObserver<ServiceResult<FamilyInfo>>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ServiceResult<FamilyInfo> familyInfoServiceResult) {
                            handleFamilyInfo(familyInfoServiceResult);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    /**
     * An unsuccessful result leaves the row unchanged. A successful one shows the statistics row
     * only when the family has money enabled and hides it otherwise.
     */
    private void handleFamilyInfo(ServiceResult<FamilyInfo> result) {
        if (result.isSuccess()) {
            if (result.getData().isOpenMoney()) {
                binding.rlGroupStatistics.setVisibility(View.VISIBLE);
            } else {
                binding.rlGroupStatistics.setVisibility(View.GONE);
            }
        }
    }
}
