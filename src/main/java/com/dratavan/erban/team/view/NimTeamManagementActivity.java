/*
 * Shows and edits the settings of one team whose id arrives as an intent extra. On every resume it
 * takes the team from the TeamModel cache, or loads it through TeamRepository, then binds it and
 * hides rows by the user's role. The two switches and the icon upload send changes through the
 * repository and write the result back into the cache. Clicks open member lists, renaming,
 * statistics, clear-history, delete or quit dialogs, and the share dialog. The teamInfo field is
 * shared state filled in onResume, and the click and switch handlers that read it first check it
 * for null.
 */
package com.dratavan.erban.team.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.sharesdk.framework.Platform;

import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingTakePhotoActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.databinding.TeamSettingsBinding;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.team.model.TeamRepository;
import com.dratavan.erban.ui.widget.DialogButton;
import com.dratavan.erban.ui.widget.ShareDialog;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.share.ShareModel;
import com.dratavan.xchat_android_core.team.bean.TeamEvent;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_core.team.model.TeamModel;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.widget.IOSSwitchView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * 群组管理
 */
@ContentView(R.layout.activity_team_management)
public class NimTeamManagementActivity extends BaseBindingTakePhotoActivity<TeamSettingsBinding> implements BaseBindingTakePhotoActivity.OnUploadListener, ShareDialog.ShareListener {

    /**
     * Repository behind every network call on this screen; created in init, so it exists before
     * onResume runs.
     */
    private TeamRepository teamOperator;
    /**
     * Key used both to read the TeamModel cache and to load the team; stays null if the activity
     * was started without an intent.
     */
    private String teamId;
    /**
     * Null until onResume finds the team in the cache or the load succeeds; until then the
     * switches and most clicks do nothing.
     */
    private TeamInfo teamInfo;
    /**
     * Recreated on each tap of the share action and kept so onDefaultShare can dismiss it before
     * leaving.
     */
    private ShareDialog shareDialog;

    /**
     * Stores the id under "EXTRA_TEAM_ID", the same key init reads back.
     */
    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, NimTeamManagementActivity.class);
        intent.putExtra("EXTRA_TEAM_ID", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        initTitleBar(getString(R.string.text_team_info_title));
        mBinding.setClickListener(this);
        setOnUploadListener(this);
        teamOperator = new TeamRepository();
        if (getIntent() != null) teamId = getIntent().getStringExtra("EXTRA_TEAM_ID");
        // Icon-only title action: getText returns null and only the share drawable is shown.
        mBinding.titleBar.addAction(new TitleBar.Action() {
            @Override
            public String getText() {
                return null;
            }

            @Override
            public int getDrawable() {
                return R.drawable.ic_share;
            }

            @Override
            public void performAction(View view) {
                shareDialog = new ShareDialog(NimTeamManagementActivity.this);
                shareDialog.setListener(NimTeamManagementActivity.this);
                shareDialog.show();
            }
        });
        // The previous value is captured before the request so a failure can switch back to it,
        // and the switch is disabled so no second request starts while one is pending.
        mBinding.promptSwitch.setOnSwitchStateChangeListener(new IOSSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                if (teamInfo != null) {
                    mBinding.promptSwitch.setEnabled(false);
                    boolean isPromt = teamInfo.isPromt();
                    // The current uid is sent as a string; on success only the local flag and the
                    // cache are updated with isOn, and the server result is not read.
                    teamOperator.updateMessagePrompt(teamInfo.getId(), String.valueOf(AuthModel.get().getCurrentUid()), isOn).compose(bindToLifecycle())
                            .subscribe((result, t) -> {
                                mBinding.promptSwitch.setEnabled(true);
                                if (t != null) {
                                    t.printStackTrace();
                                    toast("操作失败");
                                    mBinding.promptSwitch.setOn(isPromt, true, false);
                                } else {
                                    teamInfo.setPromt(isOn);
                                    TeamModel.get().setTeamInfoCache(teamInfo.getTid(), teamInfo);
                                }
                            });
                }
            }
        });
        // Unlike the prompt switch, success here uses the object returned by the server for the
        // cache and the auth label.
        mBinding.joinVerifySwitch.setOnSwitchStateChangeListener(new IOSSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                if (teamInfo == null) return;
                mBinding.joinVerifySwitch.setEnabled(false);
                // The value to restore on failure is read from TeamModel's current team info, not
                // from teamInfo.
                boolean isVerify = TeamModel.get().getCurrentTeamInfo().isVerify();
                teamOperator.updateJoinVerify(teamInfo.getId(), isOn).compose(bindToLifecycle()).subscribe((data, t) -> {
                    mBinding.joinVerifySwitch.setEnabled(true);
                    if (t != null) {
                        t.printStackTrace();
                        toast("更新加入方式失败");
                        mBinding.joinVerifySwitch.setOn(isVerify, true, false);
                    } else {
                        teamInfo.setVerify(data.isVerify());
                        // The cache entry is replaced by the returned object under its own tid,
                        // while teamInfo only takes the new verify flag.
                        TeamModel.get().setTeamInfoCache(data.getTid(), data);
                        mBinding.joinAuthText.setText(data.isVerify() ? getString(R.string.text_team_join_auth_on) : getString(R.string.text_team_join_auth_off));
                    }
                });
            }
        });
    }

    /**
     * Reading the cache on every resume picks up any cache update made while another screen was on
     * top, such as the rename screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        teamInfo = TeamModel.get().getTeamInfoCache(teamId);
        if (teamInfo == null) {
            teamOperator.loadTeamInfo(teamId).compose(bindToLifecycle()).subscribe((team, t) -> {
                // A load error shows its message and closes the screen; a null team with no error
                // leaves teamInfo null and nothing bound.
                if (t != null) {
                    toast(t.getMessage());
                    finish();
                } else {
                    if (team != null) {
                        TeamModel.get().setTeamInfoCache(teamId, team);
                        mBinding.setTeamInfo(team);
                        teamInfo = team;
                        mBinding.joinAuthText.setText(team.isVerify() ? getString(R.string.text_team_join_auth_on) : getString(R.string.text_team_join_auth_off));
                        updateLayoutByRole(team.getRole());
                    }
                }
            });
        } else {
            mBinding.setTeamInfo(teamInfo);
            mBinding.joinAuthText.setText(teamInfo.isVerify() ? getString(R.string.text_team_join_auth_on) : getString(R.string.text_team_join_auth_off));
            updateLayoutByRole(teamInfo.getRole());
        }
    }

    /**
     * Roles other than 1, 2 and 3 leave the inflated layout unchanged. Role 2 hides rows 12 to 18
     * with their dividers; role 3 hides the whole management section; role 1 shows row16 and may
     * also show row18 after the family check.
     */
    private void updateLayoutByRole(int role) {
        switch (role) {
            case 1://主群主
                mBinding.actionButton.setText(R.string.btn_text_delete_team);
                mBinding.row16.setVisibility(View.VISIBLE);
                updateFamilyMoneyEntry();
                break;
            case 2://管理员
                mBinding.actionButton.setText(R.string.btn_text_quit_team);
                mBinding.row14.setVisibility(View.GONE);
                mBinding.divider2.setVisibility(View.GONE);
                mBinding.row12.setVisibility(View.GONE);
                mBinding.divider3.setVisibility(View.GONE);
                mBinding.row16.setVisibility(View.GONE);
                mBinding.divider4.setVisibility(View.GONE);
                mBinding.row18.setVisibility(View.GONE);
                mBinding.divider5.setVisibility(View.GONE);
                break;
            case 3://普通群员
                mBinding.actionButton.setText(R.string.btn_text_quit_team);
                mBinding.row16.setVisibility(View.GONE);
                mBinding.teamManageLabel.setVisibility(View.GONE);
                mBinding.teamManageContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only a RESULT_OK for request 102 is handled; the session type falls back to 1 when absent,
     * and the message shares the team currently bound to the layout.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            String targetUid = data.getStringExtra("EXTRA_TARGET_UID");
            data.getStringExtra("EXTRA_TARGET_NAME");
            int sessionType = data.getIntExtra("EXTRA_SESSION_TYPE", 1);
            IMNetEaseManager.get().sendSharingTeamMessage(sessionType, targetUid, mBinding.getTeamInfo());
        }
    }

    /**
     * Role 3 cannot open the icon, name, manager or mute entries; the last argument to
     * TeamMemberListActivity selects its mode: 1 from the member count row, 2 for managers, 3 for
     * muting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_team_member_count:
                if (teamInfo != null) TeamMemberListActivity.start(this, teamInfo.getTid(), teamInfo.getId(), 1);
                break;
            case R.id.rl_clear_chat_history:
                showClearHistoryDialog();
                break;
            case R.id.rl_team_icon:
                if (teamInfo != null) {

                    if (teamInfo.getRole() != 3) showTakePhotoOperationDialog();
                }
                break;
            case R.id.rl_team_name:
                if (teamInfo != null) {
                    if (teamInfo.getRole() != 3) UpdateTeamNameActivity.start(this, teamInfo.getTid());
                }
                break;
            case R.id.rl_set_team_managers:
                if (teamInfo != null) {
                    if (teamInfo.getRole() != 3)
                        TeamMemberListActivity.start(this, teamInfo.getTid(), teamInfo.getId(), 2);
                }
                break;
            case R.id.rl_team_mute_member:
                if (teamInfo != null) {
                    if (teamInfo.getRole() != 3)
                        TeamMemberListActivity.start(this, teamInfo.getTid(), teamInfo.getId(), 3);
                }
                break;
            case R.id.rl_group_statistics:
                /*群流水*/
                if (teamInfo != null) TeamWeeklyBillActivity.start(this,teamInfo.getId());
                break;
            // Role 1 gets the delete dialog, roles 2 and 3 the quit dialog, and any other role
            // nothing.
            case R.id.btn_operation:
                if (teamInfo != null) {
                    switch (teamInfo.getRole()) {
                        case 1:
                            showDeleteTeamDialog();
                            break;
                        case 2:
                        case 3:
                            showQuitTeamDialog();
                            break;
                    }
                }
                break;
        }
    }


    /**
     * Clears the local history by teamId, then notifies the message panel helper so an open chat
     * view drops its messages too; nothing shows if no DialogManager is available.
     */
    private void showClearHistoryDialog() {
        List<DialogButton> buttons = new ArrayList<>();
        DialogButton history = new DialogButton(getString(R.string.text_clear_chat_history), () -> {
            teamOperator.clearChatHistory(teamId);
            MessageListPanelHelper.getInstance().notifyClearMessages(teamId);
            toast("清空成功");
        });
        // Colours the destructive option with the color_ff0000 resource.
        history.color = ContextCompat.getColor(this, R.color.color_ff0000);
        buttons.add(history);
        DialogManager dialogManager = getDialogManager();
        if (dialogManager != null) dialogManager.showCommonPopupDialog(buttons, getString(R.string.cancel));
    }


    /**
     * The confirmation is handled by a DismissTeamCallback built around this activity.
     */
    private void showDeleteTeamDialog() {
        String[] items = {getString(R.string.tips_delete_team)};
        DismissTeamCallback dismissTeamCallback = new DismissTeamCallback(this);
        getDialogManager().showOkCancelDialog(items, dismissTeamCallback);
    }

    /**
     * Relies on teamInfo being set, since it is reached only after the action button's null check.
     * On success it posts OP_DELETE_TEAM on RxBus so subscribers elsewhere can react, then closes
     * the screen.
     */
    final void deleteTeam() {
        teamOperator.dismissTeam(teamInfo.getId(), teamInfo.getUid()).compose(bindToLifecycle()).subscribe((data, t) -> {
            if (t != null) {
                t.printStackTrace();
                toast("删除失败" + t.getMessage());
            } else {
                toast("删除成功");
                RxBus.get().post(new TeamEvent().setOperation(TeamEvent.OP_DELETE_TEAM));
                finish();
            }
        });
    }


    /**
     * The three strings passed to the dialog are the warning, the team name and the closing
     * question.
     */
    private void showQuitTeamDialog() {
        String[] items = {"退出后将收不到群消息，确认退出", teamInfo.getName(), "总群吗？"};
        QuitTeamCallback quitTeamCallback = new QuitTeamCallback(this);
        getDialogManager().showOkCancelDialog(items, quitTeamCallback);
    }

    /**
     * Same flow as deleteTeam, but it posts OP_QUIT_TEAM and only needs the team id.
     */
    final void quitTeam() {
        teamOperator.quitTeam(teamInfo.getId()).compose(bindToLifecycle()).subscribe((data, e) -> {
            if (e != null) {
                e.printStackTrace();
                toast("退出失败" + e.getMessage());
            } else {
                toast("退出成功");
                RxBus.get().post(new TeamEvent().setOperation(TeamEvent.OP_QUIT_TEAM));
                finish();
            }
        });
    }

    /**
     * Dismisses the share dialog if it is still showing before opening the friend picker.
     */
    @Override
    public void onDefaultShare() {
        if (shareDialog != null && shareDialog.isShowing()) shareDialog.dismiss();
        SelectFriendActivity.startSelectFriendJoin(this);
    }

    /**
     * Shares the team's family id, icon and name to the chosen platform; the subscription is
     * disposed on DESTROY, and the success value is cast to String and shown as a toast.
     */
    @Override
    public void onPlatformChosen(Platform platform) {
        if (teamInfo != null) {
            ShareModel.get().shareFamilyTeam(platform, teamInfo.getFamilyId(), teamInfo.getIcon(), teamInfo.getName()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SingleObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Object t) {
                            showMessage((String) t);
                        }

                        public void showMessage(String message) {
                            toast(message);
                        }

                        @Override
                        public void onError(Throwable e) {
                            toast(e.getMessage());
                        }
                    });
        }
    }


    /**
     * Called once the base class has uploaded the picked photo; the new url is saved on the
     * server, and on success the avatar is loaded straight from that url and the returned team
     * replaces the cache entry.
     */
    @Override
    public void onUploadSuccess(String url) {
        teamOperator.updateTeamIcon(teamInfo.getId(), url).compose(bindToLifecycle()).subscribe(((data, throwable) -> {
            if (throwable != null) {
                throwable.printStackTrace();
                toast("更新群头像失败");
            } else {
                GlideApp.with(this).load(url).dontAnimate().into(mBinding.teamAvatar);
                TeamModel.get().setTeamInfoCache(data.getTid(), data);
            }
        }));
    }

    /**
     * 检测是否显示群流水入口
     */
    private void updateFamilyMoneyEntry() {
        // Runs only for role 1 and only when the user has a family; row18 is shown when that
        // family has money enabled and hidden otherwise, and on error row18 keeps its current
        // visibility.
        if (FamilyModel.Instance().getMyFamily() != null) {
            FamilyModel.Instance().loadFamilySimpleInfo(FamilyModel.Instance().getMyFamily().getFamilyId()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SingleObserver<FamilyInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(FamilyInfo familyInfo) {
                            handleFamilyInfo(familyInfo);
                        }

                        public void handleFamilyInfo(FamilyInfo familyInfo) {
                            if (familyInfo.isOpenMoney()) {
                                mBinding.row18.setVisibility(View.VISIBLE);
                            } else {
                                mBinding.row18.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }
}
