/*
 * Hosts a team chat screen built on the NIM UI kit and keeps the current Team, the title, the
 * member-list button and the family avatar in step with NIM team data and with the app's own
 * TeamInfo. onCreate looks up the views, registers team, member and contact observers that
 * onDestroy releases, and listens on RxBus for TeamEvent messages until the activity is destroyed.
 * Each onResume refreshes the team, starts watching mention keys until the next pause, and
 * rebuilds the input panel's action list from the family's settings. The TeamMessageFragment built
 * in createMessageFragment is used by most of these callbacks to show the team, redraw messages
 * and reload the input panel.
 */
package com.pelridor.erban.team.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.ImageAction;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.pelridor.erban.R;
import com.pelridor.erban.common.widget.DragLayout;
import com.pelridor.erban.family.activity.FamilyHomeActivity;
import com.pelridor.erban.libcommon.rxbus.RxBus;
import com.pelridor.erban.team.repository.TeamRepository;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.erban.ui.im.actions.FamilyGameAction;
import com.pelridor.erban.ui.im.actions.LuckyMoneyAction;
import com.pelridor.erban.ui.im.avtivity.BaseMessageActivity;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.team.bean.TeamEvent;
import com.pelridor.xchat_core.team.model.TeamModel;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NimTeamMessageActivity extends BaseMessageActivity {
    /**
     * Null until refreshTeam resolves a team; teamDataObserver ignores every update while it is
     * null.
     */
    private Team currentTeam;
    private View invalidTeamTip;
    private TextView invalidTeamText;
    private ImageView teamMemberListButton;
    /**
     * Assigned in createMessageFragment; it receives the team, list refreshes, single-row redraws
     * and input panel reloads.
     */
    private TeamMessageFragment messageFragment2;
    private TeamRepository teamRepository;
    /**
     * Opens the family home page when tapped and is shown only while the user belongs to the team.
     */
    private DragLayout avatarLayout;
    private ImageView avatarImage;

    /**
     * Passes the session id as "account" along with the shared team customization; SINGLE_TOP plus
     * CLEAR_TOP reuses an instance already on the back stack and closes the activities above it,
     * rather than stacking another copy.
     */
    public static void start(Context context, String sessionId) {
        Intent intent = new Intent();
        intent.putExtra("account", sessionId);
        intent.putExtra("customization", NimUIKitImpl.commonTeamSessionCustomization);
        intent.setClass(context, NimTeamMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_message;
    }

    @Override
    protected void initView() {
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "群聊";
        setToolBar(R.id.toolbar, options);
    }

    /**
     * Looks up the views that updateTeam later toggles; this must run before showNextGiftDialog,
     * which sets a listener on teamMemberListButton.
     */
    protected void initCustomization() {
        invalidTeamTip = findView(R.id.invalid_team_tip);
        invalidTeamText = (TextView) findView(R.id.invalid_team_text);
        teamMemberListButton = (ImageView) findView(R.id.iv_team_member_list);

        avatarLayout = findViewById(R.id.avatar_image_layout);
        avatarImage = findViewById(R.id.avatar_image);
        // The family is read again at click time, so a tap does nothing if the user has no family
        // by then.
        avatarLayout.setOnClickListener(view -> {
            if (FamilyModel.Instance().getMyFamily() != null) {
                FamilyHomeActivity.open(NimTeamMessageActivity.this, FamilyModel.Instance().getMyFamily().getFamilyId());
            }
        });
        // Without a family the avatar image is left as the layout defines it.
        if (FamilyModel.Instance().getMyFamily() != null) {
            ImageLoader.loadImage(getApplicationContext(),
                    FamilyModel.Instance().getMyFamily().getFamilyIcon(), avatarImage, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate so the views exist before the button listener below is
        // attached.
        initCustomization();
        teamRepository = new TeamRepository();
        showNextGiftDialog();
        // Paired with the unregister call in onDestroy, so the three observers stay registered
        // from creation until destruction.
        registerBroadcastObserver(true);

        // The TeamEvent stream is bound with bindUntilEvent(DESTROY), so it is disposed together
        // with the activity.
        RxBus.get().toObservable(TeamEvent.class)
                .a(bindUntilEvent(ActivityEvent.DESTROY))
                .b(Schedulers.a())
                .a(AndroidSchedulers.mainThread())
                .b(event -> {
                    // Operations 1 and 2 reload the team data, 3 redraws only the message row
                    // whose uuid the event carries, and other values are ignored.
                    switch (event.getOperation()) {
                        case 1:
                        case 2:
                            refreshTeam();
                            break;
                        case 3:
                            MessageListPanelEx messageListPanelEx = messageFragment2.getMessageListPanel();
                            // getItemIndex maps the event's message uuid to a list position for
                            // the single-row refresh.
                            messageListPanelEx.refreshViewHolderByIndex(messageListPanelEx.getItemIndex(event.getMsgUuid()));
                            break;
                        default:
                            break;
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same observer instances that onCreate registered.
        registerBroadcastObserver(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the name, member count and membership are read again after
        // returning from other screens.
        refreshTeam();
        // A new subscription is made on each resume and bound until PAUSE, so only one mention
        // subscription is live while the screen is in front.
        observeMentions();
        loadFamilyActions();

    }

    /**
     * Rebuilds the input panel from the family's flags. The image action is always offered, lucky
     * money only when isOpenMoney is true, and the family game only when both isOpenMoney and
     * isOpenGame are true. For example, openMoney=false and openGame=true give just [ImageAction],
     * while openMoney=true and openGame=false give [ImageAction, LuckyMoneyAction]. Nothing is
     * requested when the user has no family.
     */
    private void loadFamilyActions(){
        if (FamilyModel.Instance().getMyFamily() != null) {
            FamilyModel.Instance().loadFamilySimpleInfo(FamilyModel.Instance().getMyFamily().getFamilyId())
                    .a(bindUntilEvent(ActivityEvent.DESTROY))
                    .a(new SingleObserver<ServiceResult<FamilyInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ServiceResult<FamilyInfo> familyInfoServiceResult) {
                            // A result that is not successful, or any error reaching onError,
                            // leaves the current input panel unchanged.
                            if (familyInfoServiceResult.isSuccess()) {
                                FamilyInfo data = familyInfoServiceResult.getData();
                                if (data.isOpenMoney()) {
                                    SessionCustomization customization = new SessionCustomization();
                                    ArrayList<BaseAction> actionList = new ArrayList<>();
                                    actionList.add(new ImageAction());
                                    actionList.add(new LuckyMoneyAction());
                                    if (data.isOpenGame()) {
                                        actionList.add(new FamilyGameAction());
                                    }
                                    customization.actions = actionList;
                                    // Both branches keep stickers enabled.
                                    customization.withSticker = true;
                                    messageFragment2.reloadInputPanel(customization);
                                } else {
                                    SessionCustomization customization = new SessionCustomization();
                                    ArrayList<BaseAction> actionList = new ArrayList<>();
                                    actionList.add(new ImageAction());
                                    customization.actions = actionList;
                                    customization.withSticker = true;
                                    messageFragment2.reloadInputPanel(customization);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    /**
     * Reacts to String keys posted on RxBus. Only a non-null key ending in "@" opens
     * TeamMemberListActivity in pick mode (operation 0) for this team.
     */
    private void observeMentions() {
        RxBus.get().toObservable(String.class)
                .a(bindUntilEvent(ActivityEvent.PAUSE))
                .b(Schedulers.a())
                .a(AndroidSchedulers.mainThread())
                .b(key -> {
                    if (key == null || Objects.equals(key, "") || !key.endsWith("@")) return;
                    // Passes the NIM account as the team id and the id that refreshTeam cached in
                    // TeamModel for this account as the id used for member requests.
                    TeamMemberListActivity.start(this, account, TeamModel.get().getTeamInfo(account).getId(), 0);
                });
    }

    /**
     * Binds the member-list button to NimTeamManagementActivity, using the current team's id read
     * at click time.
     */
    public void showNextGiftDialog() {
        teamMemberListButton.setOnClickListener(v -> {
            NimTeamManagementActivity.start(NimTeamMessageActivity.this, currentTeam.getId());
        });
    }

    /**
     * Makes two independent lookups. The NIM team comes from the provider cache or, if it is
     * absent there, from a fetch whose failure closes the screen. The app's TeamInfo is loaded
     * from TeamRepository and cached in TeamModel both as the current team and under this account.
     */
    private void refreshTeam() {
        Team t = NimUIKit.getTeamProvider().getTeamById(account);
        if (t != null) {
            updateTeam(t);
        } else {
            NimUIKit.getTeamProvider().fetchTeamById(account, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team team, int code) {
                    // A failed fetch and a null team both end in showLoadFailure, which finishes
                    // the activity.
                    if (success && team != null) {
                        updateTeam(team);
                    } else {
                        showLoadFailure();
                    }
                }
            });
        }
        teamRepository
                .loadTeamInfo(account)
                .a(bindUntilEvent(ActivityEvent.DESTROY))
                .a((info, error) -> {
                    // Errors are ignored, and TeamModel keeps whatever it held before.
                    if (info != null) {
                        TeamModel.get().setCurrentTeamInfo(info);
                        TeamModel.get().setTeamInfo(account, info);
                    }
                });
    }

    private void showLoadFailure() {
        Toast.makeText(this, "获取群组信息失败!", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Applies a team to the fragment and the header. The title becomes the name plus the member
     * count, so a team named X with 12 members shows X(12人). Membership (isMyTeam) decides the
     * layout: members see the member-list button and the family avatar but no tip, while
     * non-members see only the tip, worded by team type.
     */
    private void updateTeam(Team team) {
        if (team != null) {
            this.currentTeam = team;
            messageFragment2.setTeam(currentTeam);
            setTitle(currentTeam == null ? account : (currentTeam.getName() + "(" + currentTeam.getMemberCount() + "人)"));
            invalidTeamText.setText(currentTeam.getType() == TeamTypeEnum.Normal ? R.string.normal_team_invalid_tip : R.string.team_invalid_tip);
            invalidTeamTip.setVisibility(currentTeam.isMyTeam() ? View.GONE : View.VISIBLE);
            teamMemberListButton.setVisibility(currentTeam.isMyTeam() ? View.VISIBLE : View.GONE);
            avatarLayout.setVisibility(currentTeam.isMyTeam() ? View.VISIBLE : View.GONE);
        }
    }

    //
    //  ---------------------------- 监听 ----------------------------
    //
    /**
     * 监听群信息变化
     */
    TeamDataChangedObserver teamDataObserver = new TeamDataChangedObserver() {
        // Only the batch entry whose id matches currentTeam is applied; nothing happens until a
        // team has been loaded.
        @Override
        public void onUpdateTeams(List<Team> teams) {
            if (currentTeam != null) {
                for (Team t : teams) {
                    if (t.getId().equals(currentTeam.getId())) {
                        updateTeam(t);
                        break;
                    }
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
            // A removed team is still passed to updateTeam, so its isMyTeam flag decides whether
            // the invalid-team tip shows.
            if (team != null && currentTeam != null && team.getId().equals(currentTeam.getId())) {
                updateTeam(team);
            }
        }
    };
    /**
     * 监听群成员信息的变化
     */
    TeamMemberDataChangedObserver teamMemberObserver = new TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            // Any member update refreshes the whole message list rather than single rows.
            messageFragment2.refreshMessageList();
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> member) {
            // Removals are only logged, and no UI change follows.
            Log.e("NimTeamMessageActivity", "onRemoveTeamMember() called with: member = [" + member + "]");
        }
    };

    /**
     * Each friend or blacklist change refreshes the whole message list.
     */
    ContactChangedObserver contactObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            messageFragment2.refreshMessageList();

        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            messageFragment2.refreshMessageList();

        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            messageFragment2.refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            messageFragment2.refreshMessageList();
        }
    };


    /**
     * A value of true adds and false removes the same three observer fields; onCreate and
     * onDestroy make the two calls.
     */
    private void registerBroadcastObserver(boolean register) {
        // 注册群信息&群成员更改广播
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataObserver, register);
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberObserver, register);
        NimUIKit.getContactChangedObservable().registerObserver(contactObserver, register);
    }

    @Override
    protected MessageFragment createMessageFragment() {
        // The intent's extras become the fragment arguments, tagged with the Team session type;
        // with no extras the fragment gets null arguments.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.putSerializable("type", SessionTypeEnum.Team);
        }
        messageFragment2 = new TeamMessageFragment();
        messageFragment2.setArguments(extras);
        messageFragment2.setContainerId(R.id.message_fragment_container);
        return messageFragment2;
    }
}
