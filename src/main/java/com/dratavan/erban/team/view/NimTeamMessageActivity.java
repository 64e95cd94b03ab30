/*
 * Runs the group chat screen for one NIM team session, hosting a TeamMessageFragment and keeping
 * the bound Team, the title and the header views in sync with it. The team comes from the local
 * provider or a remote fetch in refreshTeam. It is then updated by the NIM team and contact
 * observers and by RxBus TeamEvents, and each of these paths funnels through bindTeam. On each
 * start, family settings pick the input panel actions. Typing "@" opens the member list in picker
 * mode. Observers and the EventBus subscription are registered in onCreate and released in
 * onDestroy. Most callbacks dereference messageFragment, which createMessageFragment assigns.
 */
package com.dratavan.erban.team.view;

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
import com.netease.nim.uikit.business.ait.event.AitContactActionEvent;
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
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.DragLayout;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.team.model.TeamRepository;
import com.dratavan.erban.ui.im.actions.FamilyGameAction;
import com.dratavan.erban.ui.im.actions.LuckyMoneyAction;
import com.dratavan.erban.ui.im.avtivity.BaseMessageActivity;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.team.bean.TeamEvent;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_core.team.model.TeamModel;
import com.dratavan.xchat_android_library.rxbus.RxBus;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群聊
 */

public class NimTeamMessageActivity extends BaseMessageActivity {
    /**
     * Null until bindTeam first runs; observers and the member-list icon click rely on it being
     * set.
     */
    private Team team;
    private TeamMessageFragment messageFragment;

    private View invalidTeamTip;
    private TextView invalidTeamText;
    private ImageView teamMemberListIcon;
    private ImageView avatarImage;
    private DragLayout avatarLayout;
    private TeamRepository teamRepository;

    /**
     * Takes the first team in the update whose id matches the bound team and rebinds it. Updates
     * that arrive before any team is bound are ignored.
     */
    TeamDataChangedObserver teamDataObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            if (team == null) {
                return;
            }
            for (Team t : teams) {
                if (t.getId().equals(team.getId())) {
                    bindTeam(t);
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
            // Only a removal of the currently bound team matters. Rebinding it lets bindTeam show
            // the invalid-team tip and hide member controls when the team no longer counts as the
            // user's.
            if (team == null || NimTeamMessageActivity.this.team == null
                    || !team.getId().equals(NimTeamMessageActivity.this.team.getId())) {
                return;
            }
            bindTeam(team);
        }
    };

    /**
     * Any change to member data triggers a full message list refresh. Removals are only logged.
     */
    TeamMemberDataChangedObserver teamMemberObserver = new TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            messageFragment.refreshMessageList();
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> member) {
            Log.e("NimTeamMessageActivity", "onRemoveTeamMember() called with: member = [" + member + "]");
        }
    };

    /**
     * Every friend or blacklist change refreshes the whole message list, whichever accounts are
     * involved.
     */
    ContactChangedObserver contactObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            messageFragment.refreshMessageList();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            messageFragment.refreshMessageList();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            messageFragment.refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            messageFragment.refreshMessageList();
        }
    };

    /**
     * Puts the team id under "account" next to the shared team session customization. CLEAR_TOP
     * with SINGLE_TOP reuses an existing instance of this screen in the task and clears activities
     * above it, instead of stacking a second chat.
     */
    public static void start(Context context, String tid) {
        Intent intent = new Intent();
        intent.putExtra("account", tid);
        intent.putExtra("customization", NimUIKitImpl.commonTeamSessionCustomization);
        intent.setClass(context, NimTeamMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    protected void initViews() {
        invalidTeamTip = findViewById(R.id.invalid_team_tip);
        invalidTeamText = (TextView) findViewById(R.id.invalid_team_text);
        teamMemberListIcon = (ImageView) findViewById(R.id.iv_team_member_list);
        avatarLayout = (DragLayout) findViewById(R.id.avatar_image_layout);
        avatarImage = (ImageView) findViewById(R.id.avatar_image);
        // The family avatar opens the family home page only when the user has a family; otherwise
        // the click does nothing.
        avatarLayout.setOnClickListener(v -> {
            if (FamilyModel.Instance().getMyFamily() != null) {
                FamilyHomeActivity.start(this,
                        FamilyModel.Instance().getMyFamily().getFamilyId());
            }
        });
        if (FamilyModel.Instance().getMyFamily() != null) {
            ImageLoader.loadImage(getApplicationContext(), FamilyModel.Instance().getMyFamily().getFamilyIcon(), avatarImage, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before setListeners, which attaches a listener to teamMemberListIcon
        // found there.
        super.onCreate(savedInstanceState);
        initViews();
        teamRepository = new TeamRepository();
        setListeners();
        registerObservers(true);

        // Disposed on DESTROY by bindUntilEvent. Delivery is switched to the main thread because
        // each branch touches views.
        RxBus.get().toObservable(TeamEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((TeamEvent event) -> {
                    switch (event.getOperation()) {
                        // Deleting or quitting the team both re-read the team and rebind it. A
                        // fetch failure finishes the screen.
                        case TeamEvent.OP_DELETE_TEAM:
                        case TeamEvent.OP_QUIT_TEAM:
                            refreshTeam();
                            break;

                        case TeamEvent.OP_UPDATE_MSG:
                            // Redraws only the row whose message uuid matches the event, instead
                            // of refreshing the whole list.
                            MessageListPanelEx messageListPanel = messageFragment.getMessageListPanel();
                            int index = messageListPanel.getItemIndex(event.getMsgUuid());
                            messageListPanel.refreshViewHolderByIndex(index);
                            break;
                    }
                });
        // Needed for openAitTeamMemberPage to receive "@" events; it is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes false through the same helper, so every observer added in onCreate is removed.
        registerObservers(false);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so input panel actions follow the latest family settings after
        // returning to the screen.
        loadFamilyInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the team on every resume and also refreshes the cached server TeamInfo.
        refreshTeam();
    }

    private void loadFamilyInfo() {
        if (FamilyModel.Instance().getMyFamily() != null) {
            FamilyModel.Instance().loadFamilySimpleInfo(FamilyModel.Instance().getMyFamily().getFamilyId())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SingleObserver<FamilyInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(FamilyInfo familyInfo) {
                            updateInputPanel(familyInfo);
                        }

                        // Image is always offered and stickers are always on. The game action is
                        // only checked inside the money branch. So openMoney=true, openGame=false
                        // gives [Image, LuckyMoney]; openMoney=false, openGame=true gives just
                        // [Image].
                        private void updateInputPanel(FamilyInfo familyInfo) {
                            if (familyInfo.isOpenMoney()) {
                                List<BaseAction> actionList = new ArrayList<BaseAction>();
                                actionList.add(new ImageAction());
                                actionList.add(new LuckyMoneyAction());
                                if (familyInfo.isOpenGame()) {
                                    actionList.add(new FamilyGameAction());
                                }
                                SessionCustomization sessionCustomization = new SessionCustomization();
                                sessionCustomization.actions = actionList;
                                sessionCustomization.withSticker = true;
                                messageFragment.reloadInputPanel(sessionCustomization);
                            } else {
                                List<BaseAction> actionList = new ArrayList<BaseAction>();
                                actionList.add(new ImageAction());

                                SessionCustomization sessionCustomization = new SessionCustomization();
                                sessionCustomization.actions = actionList;
                                sessionCustomization.withSticker = true;
                                messageFragment.reloadInputPanel(sessionCustomization);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Loading failure only shows the error text, leaving the input panel
                            // as it was.
                            Toast.makeText(NimTeamMessageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openAitTeamMemberPage(AitContactActionEvent event) {
        String content = event.getContent();
        // Opens the picker only when the typed content ends with "@". For example, "hi @" opens
        // it, while "" or "@bob" do not.
        if ((content != null) && (!Objects.equals(content, "")) && (content.endsWith("@"))) {
            // sessionId goes in as teamId and the server TeamInfo id as teamAccount. This relies
            // on refreshTeam having cached TeamInfo for sessionId. Operation type 0 makes the
            // member list return the chosen member.
            TeamMemberListActivity.start(this,
                    sessionId,
                    TeamModel.get().getTeamInfoCache(sessionId).getId(), 0);
        }
    }

    public void setListeners() {
        // Uses the bound team's id, so it relies on bindTeam having run.
        teamMemberListIcon.setOnClickListener(v
                -> NimTeamManagementActivity.start(this, team.getId()));
    }

    private void refreshTeam() {
        // Prefers the provider's local copy and fetches remotely only when none exists. A failed
        // fetch, or a null team, closes the screen through onFetchTeamFailed.
        Team t = NimUIKit.getTeamProvider().getTeamById(sessionId);
        if (t != null) {
            bindTeam(t);
        } else {
            NimUIKit.getTeamProvider().fetchTeamById(sessionId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team t, int code) {
                    onTeamFetched(success, t, code);
                }

                public void onTeamFetched(boolean success, Team t, int code) {
                    if (success && t != null) {
                        bindTeam(t);
                    } else {
                        onFetchTeamFailed();
                    }
                }
            });
        }
        //拉取群组最新信息
        teamRepository.getTeamInfo(sessionId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((TeamInfo teamInfo, Throwable error) -> {
                    // Errors are ignored. On success the server TeamInfo becomes the current one
                    // and is cached under sessionId, where openAitTeamMemberPage and
                    // TeamMemberListActivity look it up.
                    if (teamInfo != null) {
                        TeamModel.get().setCurrentTeamInfo(teamInfo);
                        TeamModel.get().setTeamInfoCache(sessionId, teamInfo);
                    }
                });
    }

    private void onFetchTeamFailed() {
        Toast.makeText(NimTeamMessageActivity.this, "获取群组信息失败!", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void bindTeam(Team t) {
        if (t != null) {
            // Hands the same Team to the fragment before the views are updated from it.
            this.team = t;
            messageFragment.setTeam(NimTeamMessageActivity.this.team);
            // The title shows the name with the member count, for example a team "Fans" with 12
            // members gives "Fans(12人)".
            setTitle(NimTeamMessageActivity.this.team == null ? NimTeamMessageActivity.this
                    .sessionId : NimTeamMessageActivity.this.team.getName()
                    + "(" + NimTeamMessageActivity.this.team.getMemberCount() + "人)");
            // Normal teams get their own invalid-team wording; every other type shares the generic
            // one.
            invalidTeamText.setText(team != null && team.getType() == TeamTypeEnum.Normal ?
                    R.string.normal_team_invalid_tip : R.string.team_invalid_tip);
            // The invalid tip and the member/avatar controls are mutually exclusive, both decided
            // by isMyTeam.
            invalidTeamTip.setVisibility(team != null && (!team.isMyTeam()) ? View.VISIBLE : View.GONE);
            teamMemberListIcon.setVisibility(team != null && team.isMyTeam() ? View.VISIBLE : View.GONE);
            avatarLayout.setVisibility(t.isMyTeam() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Mirrors the title onto the custom toolbar so it shows there as well as in the activity's
        // own title.
        super.setTitle(title);
        getToolBar().setTitle(title);
    }

    /**
     * All three registrations take the same flag, so one call registers or unregisters them as a
     * set.
     */
    private void registerObservers(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataObserver, register);
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberObserver, register);
        NimUIKit.getContactChangedObservable().registerObserver(contactObserver, register);
    }

    @Override
    protected MessageFragment createMessageFragment() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Marks the session as a team session inside the intent's own extras, alongside
            // "account" and "customization". If there are no extras, the fragment gets null
            // arguments.
            extras.putSerializable("type", SessionTypeEnum.Team);
        }
        // Keeps a reference that the observers, the RxBus handler and loadFamilyInfo all use.
        messageFragment = new TeamMessageFragment();
        messageFragment.setArguments(extras);
        messageFragment.setContainerId(R.id.message_fragment_container);
        return messageFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_message;
    }

    @Override
    protected void setupToolbar() {
        ToolBarOptions options = new NimToolBarOptions();
        // Placeholder title shown until bindTeam sets the team name and count.
        options.titleString = "群聊";
        setToolBar(R.id.toolbar, options);
    }
}
