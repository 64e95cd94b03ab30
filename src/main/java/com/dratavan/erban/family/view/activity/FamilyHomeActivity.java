/*
 * Shows a family's home page (header, games, members or leader, groups) and its join, manage,
 * invite, quit and share actions, all driven by a FamilyInfo that the presenter loads. The id
 * comes from the "KEY_EXTRA_1" extra. onCreate only binds views and adapters; onResume and
 * onNewIntent start the load through loadFamilyInfo, whose success flows through showMyFamily into
 * renderFamilyInfo. Click handlers and dialogs read the presenter's current FamilyInfo at click
 * time, so they rely on a load having succeeded first. Every request subscription is added to
 * mCompositeDisposable, except the share call, which is bound to the DESTROY event instead.
 */
package com.dratavan.erban.family.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.family.presenter.FamilyHomePresenter;
import com.dratavan.erban.family.view.dialog.FamilyJoinDialog;
import com.dratavan.erban.family.view.dialog.FamilyMoreMenuDialog;
import com.dratavan.erban.family.view.dialog.FamilyDisbandDialog;
import com.dratavan.erban.family.view.dialog.FamilyGuideDialog;
import com.dratavan.erban.family.view.adapter.FamilyGamesAdapter;
import com.dratavan.erban.family.view.adapter.FamilyGroupAdapter;
import com.dratavan.erban.family.view.adapter.FamilyMemberAdapter;
import com.dratavan.erban.family.view.fragment.FamilyStatusFragment;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.home.view.FamilyView;
import com.dratavan.erban.team.view.CreateTeamMessageActivity;
import com.dratavan.erban.team.view.NimTeamMessageActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.erban.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.dratavan.erban.ui.widget.recyclerview.layoutmanager.FullyLinearLayoutManager;
import com.dratavan.erban.ui.widget.ShareDialog;
import com.dratavan.xchat_android_core.family.bean.FamilyGameInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyGroupInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyMemberInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.share.ShareModel;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;
import com.dratavan.xchat_android_library.utils.log.LogUtil2;
import com.dratavan.xchat_android_library.widget.DrawableCenterTextView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * 家族首页
 */
@CreatePresenter(FamilyHomePresenter.class)
public class FamilyHomeActivity extends BaseMvpActivity<FamilyView, FamilyHomePresenter>
                                    implements View.OnClickListener, FamilyView, ShareDialog.ShareListener {

    /**
     * View references bound once in onCreate. renderFamilyInfo then toggles their visibility and
     * listeners on each load.
     */
    private ImageView bgImage;
    private RoundedImageView coverImage;
    private TextView nameText;
    private TextView idText;
    private TextView memberCountText;
    private DrawableCenterTextView manageButton;
    private LinearLayout currencyLayout;
    private TextView currencyText;
    private LinearLayout patriarchLayout;
    private CircleImageView patriarchAvatar;
    private TextView patriarchName;
    private LinearLayout gamesLayout;
    private LinearLayout memberLayout;
    private TextView memberTitle;
    private TextView groupTitle;
    private TextView createGroupText;
    private RecyclerView groupList;
    private LinearLayout noGroupLayout;
    private DrawableCenterTextView joinFamilyButton;
    private TextView allMemberText;

    /**
     * The three adapters start with null data and are filled only through setNewData in
     * renderFamilyInfo. When a section is hidden, its adapter keeps whatever data it held before.
     */
    private FamilyGamesAdapter gamesAdapter;
    private FamilyMemberAdapter memberAdapter;
    private FamilyGroupAdapter groupAdapter;

    /**
     * Read from the extra in both onCreate and onNewIntent. A null value means there is no family
     * to load, so onResume and onNewIntent show the status page instead.
     */
    private String familyId;

    /**
     * Created anew on every tap of the share action. It is kept in a field so onDefaultShare can
     * dismiss the dialog that is showing.
     */
    private ShareDialog shareDialog;

    /**
     * When key is null no extras are attached, so the activity opens with a null familyId and
     * shows the status page.
     */
    public static void start(Context context, String key) {
        Intent intent = new Intent(context, FamilyHomeActivity.class);
        if (key != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_EXTRA_1", key);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, so the id is read from it. A null id shows the
        // empty-status page instead of starting a load.
        setIntent(intent);
        familyId = getIntent().getStringExtra("KEY_EXTRA_1");
        if (familyId == null) {
            showNoData();
        } else {
            showLoading();
            loadFamilyInfo(familyId);
        }
    }

    /**
     * Binds views and configures the three lists, but does not load. The first load comes from
     * onResume, which follows onCreate, so loading here as well would request the family twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        familyId = getIntent().getStringExtra("KEY_EXTRA_1");
        setContentView(R.layout.activity_family_home);

        initTitleBar("");

        bgImage = findViewById(R.id.iv_family_bg);
        coverImage = findViewById(R.id.riv_cover);
        nameText = findViewById(R.id.tv_name);
        idText = findViewById(R.id.tv_id);
        memberCountText = findViewById(R.id.tv_member_count);
        manageButton = findViewById(R.id.tv_family_manage);

        currencyLayout = findViewById(R.id.ll_my_family_currency);
        currencyText = findViewById(R.id.tv_my_family_currency);

        patriarchLayout = findViewById(R.id.ll_family_patriarch);
        patriarchAvatar = findViewById(R.id.civ_patriarch_avatar);
        patriarchName = findViewById(R.id.tv_patriarch_name);

        gamesLayout = findViewById(R.id.ll_family_games);
        RecyclerView gamesList = findViewById(R.id.rv_family_game_list);

        allMemberText = findViewById(R.id.tv_all_member);
        memberLayout = findViewById(R.id.ll_family_member);
        memberTitle = findViewById(R.id.tv_family_member_title);
        RecyclerView memberlist = findViewById(R.id.rv_family_member_list);

        groupTitle = findViewById(R.id.tv_family_group_title);
        createGroupText = findViewById(R.id.tv_create_group);
        groupList = findViewById(R.id.rv_family_group_list);
        noGroupLayout = findViewById(R.id.ll_no_group);

        joinFamilyButton = findViewById(R.id.rl_join_family);

        // Games scroll horizontally, with a 20dp gap converted to pixels for the current screen
        // density.
        gamesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        gamesList.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dip2px(this,20), 0, false));
        gamesAdapter = new FamilyGamesAdapter(this, null);
        // enterStatus is read from the presenter when the item is tapped, not when the list is
        // built. A tap after a reload therefore sees the fresh membership status.
        gamesAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            FamilyInfo info = getMvpPresenter().getFamilyInfo();
            if (info.getEnterStatus() == 1) { //已加入该家族，可以玩该家族游戏
                FamilyGameInfo gameInfo = (FamilyGameInfo)adapter.getData().get(position);
                CommonWebViewActivity.start(this, gameInfo.getLink());
            } else {
                toast("没在此家族,不能玩该家族的游戏哦~");
            }
        });
        gamesList.setAdapter(gamesAdapter);

        memberlist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        memberlist.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dip2px(this,20), 0, false));
        memberAdapter = new FamilyMemberAdapter(this, null);
        // Opens the profile of the tapped member, using the uid of the item at that adapter
        // position.
        memberAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            UserInfoActivity.Launcher.start(this, ((FamilyMemberInfo)adapter.getData().get(position)).getUid());
        });
        memberlist.setAdapter(memberAdapter);

        // Groups stack vertically inside the page. Each row either starts the join flow through
        // handleGroupClick or opens the team chat by its tid.
        groupList.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        groupList.addItemDecoration(new SpaceItemDecoration(getResources().getColor(R.color.color_F1F1F1), 0, 1, false));
        groupAdapter = new FamilyGroupAdapter(this, null);
        groupAdapter.setListener(new FamilyGroupAdapter.FamilyGroupAdapterListener() {
            @Override
            public void onGroupClick(FamilyGroupInfo info) {
                handleGroupClick(info);
            }

            @Override
            public void onGroupChat(FamilyGroupInfo info) {
                NimTeamMessageActivity.start(FamilyHomeActivity.this, info.getTid());
            }
        });

        groupList.setAdapter(groupAdapter);
    }

    /**
     * The listener is cleared whenever the button is hidden, so onClick can only receive a click
     * from the manage button while it is shown.
     */
    private void setManageVisible(boolean isVisible) {
        if (isVisible) {
            manageButton.setVisibility(View.VISIBLE);
            manageButton.setOnClickListener(this);
        } else {
            manageButton.setVisibility(View.GONE);
            manageButton.setOnClickListener(null);
        }
    }

    /**
     * Rebuilds the whole page from one FamilyInfo and runs on every successful load. A null info
     * returns early and leaves the previous content on screen.
     */
    private void renderFamilyInfo(FamilyInfo info) {
        if (info == null) return;
        // 头部领域
        if (!TextUtils.isEmpty(info.getBackground())) {
            GlideApp.with(this)
                    .load(info.getBackground())
                    .dontAnimate()
                    .into(bgImage);
        } else {
            GlideApp.with(this)
                    .load(R.mipmap.bg_family_home)
                    .dontAnimate()
                    .into(bgImage);
        }
        GlideApp.with(this)
                .load(info.getFamilyIcon())
                .placeholder(R.drawable.default_cover)
                .into(coverImage);
        nameText.setText(info.getFamilyName());
        idText.setText(info.getFamilyId());
        memberCountText.setText(String.valueOf(info.getMemberCount()));

        // 游戏列表
        if (CollectionUtils.isEmpty(info.getGames()) || !info.isOpenGame()) { //不开启游戏
            gamesLayout.setVisibility(View.GONE);
        } else {
            gamesLayout.setVisibility(View.VISIBLE);
            gamesAdapter.setNewData(info.getGames());
        }
        if (info.getEnterStatus() == 0) { //非家族成员
            setManageVisible(false);
            currencyLayout.setVisibility(View.GONE);
            patriarchLayout.setVisibility(View.VISIBLE);
            memberLayout.setVisibility(View.GONE);
            joinFamilyButton.setVisibility(View.VISIBLE);
            joinFamilyButton.setOnClickListener(this);
            updateTitleBar(info.getFamilyName(), false);
            createGroupText.setVisibility(View.GONE);
            // The leader fills the patriarch row for outsiders. The lambda captures this
            // memberInfo, so a tap opens the profile of the leader as it was at render time.
            FamilyMemberInfo memberInfo = info.getLeader();
            GlideApp.with(this)
                    .load(memberInfo.getIcon())
                    .placeholder(R.drawable.default_cover)
                    .into(patriarchAvatar);
            patriarchName.setText(memberInfo.getName());
            patriarchLayout.setOnClickListener(v -> {
                UserInfoActivity.Launcher.start(this, memberInfo.getUid());
            });
        } else { //家族成员
            // The currency row is made visible here and given its listener, then isOpenMoney below
            // decides its final visibility.
            currencyLayout.setVisibility(View.VISIBLE);
            currencyLayout.setOnClickListener(this);
            patriarchLayout.setVisibility(View.GONE);
            memberLayout.setVisibility(View.VISIBLE);
            allMemberText.setOnClickListener(this);
            joinFamilyButton.setVisibility(View.GONE);
            updateTitleBar(getString(R.string.family_mine), true);
            // Only a position value of 10 unlocks the manage button, the create-group link and the
            // one-time guide dialog. Every other value hides the first two and detaches the
            // create-group listener.
            if(info.getPosition() == 10) {
                setManageVisible(true);
                createGroupText.setVisibility(View.VISIBLE);
                createGroupText.setOnClickListener(this);
                showFirstInFamilyTip();
            } else {
                setManageVisible(false);
                createGroupText.setVisibility(View.GONE);
                createGroupText.setOnClickListener(null);
            }
            if (info.isOpenMoney()) {
                currencyLayout.setVisibility(View.VISIBLE);
                // The family money is rounded down by NumberFormatUtils and then placed, with the
                // money's name, into the family_currency_count template.
                currencyText.setText(String.format(getResources().getString(R.string.family_currency_count),
                        NumberFormatUtils.formatRoundDown(info.getFamilyMoney()), info.getMoneyName()));
            } else {
                currencyLayout.setVisibility(View.GONE);
            }

            memberTitle.setText(String.format(getResources().getString(R.string.family_member_title),
                                                String.valueOf(info.getMemberCount())));
            memberAdapter.setNewData(info.getMembers());
        }
        // A null group list counts as 0 in the title, e.g. three groups put "3" into the
        // family_group_title template.
        groupTitle.setText(String.format(getResources().getString(R.string.family_group_title),
                String.valueOf(info.getGroups() == null ? 0 : info.getGroups().size())));
        // With no groups, the placeholder layout replaces the list. The adapter keeps its old data
        // but stays hidden.
        if (!CollectionUtils.isEmpty(info.getGroups())) {
            noGroupLayout.setVisibility(View.GONE);
            groupList.setVisibility(View.VISIBLE);
            groupAdapter.setNewData(info.getGroups());
        } else {
            noGroupLayout.setVisibility(View.VISIBLE);
            groupList.setVisibility(View.GONE);
        }
    }

    /**
     * removeAllActions runs first because this method is called on every load. Without it the
     * share and more icons would pile up after each onResume. Share is always added; the more-menu
     * icon is added only for the member view.
     */
    private void updateTitleBar(String title, boolean isMine) {
        mTitleBar.setTitle(title);
        mTitleBar.removeAllActions();
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_family_share) {
            @Override
            public void performAction(View view) {
                shareDialog = new ShareDialog(FamilyHomeActivity.this);
                shareDialog.setListener(FamilyHomeActivity.this);
                shareDialog.show();
            }
        });

        if (isMine) {
            mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_family_more) {
                @Override
                public void performAction(View view) {
                    showMoreMenu(view);
                }
            });
        }
    }

    /**
     * Gives the menu dialog the current FamilyInfo and the tapped icon as its anchor view, then
     * wires quit, disband and invite.
     */
    private void showMoreMenu(View view) {
        FamilyMoreMenuDialog moreMenu = new FamilyMoreMenuDialog(this, getMvpPresenter().getFamilyInfo(), view);
        moreMenu.setListener(new FamilyMoreMenuDialog.FamilyMoreMenuListener() {
            @Override
            public void onQuitFamily(DialogInterface dialog, FamilyInfo info) {
                dialog.dismiss();
                // Quitting first asks for confirmation; quitFamily runs only when the OK action
                // fires.
                getDialogManager().showOkCancelDialog(new String[]{"退出家族后您的", "家族币将无法使用", "重新加入即可还原,你真的要退出吗?"}, () -> quitFamily());
            }

            // On success the activity toasts and finishes, because the page no longer belongs to
            // the user's family. On error only the error message is toasted.
            final void quitFamily() {
                getMvpPresenter().exitFamily()
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                mCompositeDisposable.add(disposable);
                            }

                            @Override
                            public void onSuccess(String result) {
                                showResult(result);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(FamilyHomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            public void showResult(String result) {
                                toast("退出家族成功.");
                                finish();
                            }
                        });
            }


            @Override
            public void onDisbandFamily(DialogInterface dialog, FamilyInfo info) {
                dialog.dismiss();
                FamilyDisbandDialog disbandDialog = new FamilyDisbandDialog(FamilyHomeActivity.this);
                disbandDialog.show();
            }

            @Override
            public void onInviteMember(DialogInterface dialog, FamilyInfo info) {
                // Opens the friend picker with a callback that sends one invite request per chosen
                // uid. The menu is dismissed right after the picker launches, not after the invite
                // completes.
                FamilySelectFriendActivity.start(FamilyHomeActivity.this,
                        (activity, uid) ->
                                getMvpPresenter().inviteIntoFamily(uid)
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                mCompositeDisposable.add(disposable);
                            }

                            @Override
                            public void onSuccess(String result) {
                                showResult(result);
                            }

                            @Override
                            public void onError(Throwable e) {
                                toast(e.getMessage());
                            }

                            public void showResult(String result) {
                                toast("邀请成功.");
                            }
                        }));
                dialog.dismiss();
            }
        });
        moreMenu.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (familyId == null) {
            showNoData();
        } else {
            showLoading();
            loadFamilyInfo(familyId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            String targetNimAccId = data.getStringExtra("EXTRA_TARGET_UID");
            String targetName = data.getStringExtra("EXTRA_TARGET_NAME");
            int sessionType = data.getIntExtra("EXTRA_SESSION_TYPE", 1);
            IMNetEaseManager.get().sendSharingFamilyMessage(sessionType, targetNimAccId, getMvpPresenter().getFamilyInfo());
        }
    }

    @Override
    public void showMyFamily(FamilyInfo info) {
        hideStatus();
        renderFamilyInfo(info);
    }

    @Override
    public void showNoData(int type, CharSequence msg) {
        if (!checkActivityValid()) return;

        View statusLayout = findViewById(R.id.status_layout);
        if (statusLayout != null && statusLayout.getId() > 0) {
            FamilyStatusFragment fragment = FamilyStatusFragment.newInstance(0 - mTitleBar.getmHeight());
            fragment.setOnCloseListener(view -> {
                FamilyPlazaActivity.start(this);
            });
            // replace with one fixed tag swaps any earlier status fragment instead of stacking
            // another. commitAllowingStateLoss avoids an exception when this runs after the
            // activity state was saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(statusLayout.getId(), fragment, "STATUS_TAG")
                    .commitAllowingStateLoss();
        } else {
            LogUtil2.i(FamilyHomeActivity.this, "devuser, had not set layout id ");
        }
    }

    /**
     * Used when a load fails: the user sees the message, then the page closes.
     */
    public void showMessageAndFinish(String message) {
        toast(message);
        finish();
    }

    @Override
    public void showError(String message) {
        loadFamilyInfo(message);
    }

    @Override
    public void showFamilyEmpty() {
        finish();
    }

    /**
     * Success makes the title bar visible and renders the result. Any error hides the status view,
     * toasts the throwable's message and finishes the activity, so a failed load always closes the
     * page.
     */
    private void loadFamilyInfo(String familyId) {
        getMvpPresenter().loadFamilyHome(familyId).subscribe(new SingleObserver<FamilyInfo>() {
            public void showFamilyInfo(FamilyInfo familyInfo) {
                mTitleBar.setVisibility(View.VISIBLE);
                showMyFamily(familyInfo);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                mCompositeDisposable.add(disposable);
            }

            @Override
            public void onSuccess(FamilyInfo familyInfo) {
                showFamilyInfo(familyInfo);
            }

            @Override
            public void onError(Throwable throwable) {
                hideStatus();
                showMessageAndFinish(throwable.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == manageButton.getId()) {  //家族管理
            FamilyManageActivity.start(this);
        } else if (viewId == currencyLayout.getId()) { //家族币
            FamilyCurrencyActivity.start(FamilyHomeActivity.this);
        } else if (viewId == allMemberText.getId()) { //全部家族成员
            FamilyMemberListActivity.start(FamilyHomeActivity.this, 1);
        } else if (viewId == createGroupText.getId()) { //创建群
            CreateTeamMessageActivity.launch(FamilyHomeActivity.this);
        } else if (viewId == joinFamilyButton.getId()) { //加入家族
            tryJoinFamily(getMvpPresenter().getFamilyInfo());
        }
    }

    /**
     * Joining is refused while FamilyModel reports any current family for the user. Otherwise,
     * verifyType 1 asks for a reason through a dialog, and any other value applies at once with a
     * null reason.
     */
    private void tryJoinFamily(FamilyInfo info) {
        FamilyInfo myFamily = FamilyModel.Instance().getMyFamily();
        if (myFamily != null) {
            toast("需要退出当前家族才可以加入!");
        } else {
            if (info.getVerifyType() == 1) {
                showJoinFamilyDialog(getMvpPresenter().getFamilyInfo());
            } else {
                getMvpPresenter().applyJoinFamily(null)
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                mCompositeDisposable.add(disposable);
                            }

                            @Override
                            public void onSuccess(String result) {
                                showResult(result);
                            }

                            @Override
                            public void onError(Throwable e) {
                                toast(e.getMessage());
                            }

                            public void showResult(String result) {
                                toast("加入成功.");
                            }
                        });
            }
        }
    }

    private void showJoinFamilyDialog(FamilyInfo info) {
        FamilyJoinDialog dialog = new FamilyJoinDialog(this);
        // The family name is wrapped in double quotes so the span can find it inside the formatted
        // template.
        String tip = String.format(getResources().getString(R.string.family_join_tip), "\"" + info.getFamilyName() + "\"");
        SpannableString str = new SpannableString(tip);
        // The span runs from the first quote through the last one; +1 is needed because the end
        // index is exclusive. For example, a tip `Join "Fam"?` gives indexes 5 to 10, which bolds
        // `"Fam"` quotes included.
        str.setSpan(new StyleSpan(Typeface.BOLD), tip.indexOf("\""), tip.lastIndexOf("\"") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setTip(str);
        dialog.setHint(getResources().getString(R.string.family_join_hint));
        dialog.setListener(new FamilyJoinDialog.JoinListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogInterface dialog, String reason) {
                // The dialog closes before the request is sent, and the typed reason goes to
                // applyJoinFamily as is.
                dialog.dismiss();
                getMvpPresenter().applyJoinFamily(reason)
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                mCompositeDisposable.add(disposable);
                            }

                            @Override
                            public void onSuccess(String result) {
                                showResult(result);
                            }

                            @Override
                            public void onError(Throwable e) {
                                toast(e.getMessage());
                            }

                            public void showResult(String result) {
                                toast("申请成功.");
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * For a member (enterStatus 1), a group needing verification opens the reason dialog;
     * otherwise the user joins at once with an empty-string reason. For an outsider (0), the join
     * is blocked if the user already has a family. It goes through directly only when neither the
     * family (verifyType not 1) nor the group needs verification; any other case opens the dialog.
     * Other enterStatus values do nothing.
     */
    private void handleGroupClick(FamilyGroupInfo group) {
        FamilyInfo info = getMvpPresenter().getFamilyInfo();
        if (info.getEnterStatus() == 1) { //已加入该家族
            if (group.isVerify()) { //加入群需要验证
                showVerifyGroupJoinDialog(group);
            } else {
                getMvpPresenter().joinFamilyGroup(String.valueOf(group.getId()), "")
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                mCompositeDisposable.add(disposable);
                            }

                            @Override
                            public void onSuccess(String result) {
                                showResult(result);
                            }

                            @Override
                            public void onError(Throwable e) {
                                toast(e.getMessage());
                            }

                            public void showResult(String result) {
                                toast("加入群成功.");
                            }
                        });
            }
        } else if (info.getEnterStatus() == 0) { //没加入该家族
            FamilyInfo myFamily = FamilyModel.Instance().getMyFamily();
            if (myFamily != null) {
                toast("需要退出当前家族才可以加入!");
            } else if (info.getVerifyType() != 1 && !group.isVerify()) {
                // The outsider's direct join passes a null reason, whereas the member path above
                // passes an empty string.
                getMvpPresenter().joinFamilyGroup(String.valueOf(group.getId()), null)
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                mCompositeDisposable.add(disposable);
                            }

                            @Override
                            public void onSuccess(String result) {
                                showResult(result);
                            }

                            @Override
                            public void onError(Throwable e) {
                                toast(e.getMessage());
                            }

                            public void showResult(String result) {
                                toast("加入群成功.");
                            }
                        });
            } else {
                showGroupJoinDialog(group);
            }
        }
    }

    private void showVerifyGroupJoinDialog(FamilyGroupInfo group) {
        FamilyJoinDialog dialog = new FamilyJoinDialog(this);
        // Uses the same bold-quote technique as showJoinFamilyDialog, but quotes the group name
        // and shows the group join hint.
        String tip = String.format(getResources().getString(R.string.family_join_tip), "\"" + group.getName() + "\"");
        SpannableString str = new SpannableString(tip);
        str.setSpan(new StyleSpan(Typeface.BOLD), tip.indexOf("\""), tip.lastIndexOf("\"") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setTip(str);
        dialog.setHint(getResources().getString(R.string.family_group_join_hint));
        dialog.setListener(new FamilyJoinDialog.JoinListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogInterface dialog, String reason) {
                dialog.dismiss();
                getMvpPresenter().joinFamilyGroup(String.valueOf(group.getId()), reason)
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                mCompositeDisposable.add(disposable);
                            }

                            @Override
                            public void onSuccess(String result) {
                                showResult(result);
                            }

                            @Override
                            public void onError(Throwable e) {
                                toast(e.getMessage());
                            }

                            public void showResult(String result) {
                                toast("加入群申请成功。");
                            }
                        });
            }
        });
        dialog.show();
    }

    private void showGroupJoinDialog(FamilyGroupInfo group) {
        FamilyJoinDialog dialog = new FamilyJoinDialog(this);
        // The outsider's group dialog quotes the family name, taken from the presenter's
        // FamilyInfo, in the family_group_join_tip_1 template, because joining the group also
        // involves that family.
        String tip = String.format(getResources().getString(R.string.family_group_join_tip_1),
                                    "\"" + getMvpPresenter().getFamilyInfo().getFamilyName() + "\"");
        SpannableString str = new SpannableString(tip);
        str.setSpan(new StyleSpan(Typeface.BOLD), tip.indexOf("\""), tip.lastIndexOf("\"") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setTip(str);
        dialog.setHint(getResources().getString(R.string.family_group_join_hint));
        dialog.setListener(new FamilyJoinDialog.JoinListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogInterface dialog, String reason) {
                dialog.dismiss();
                getMvpPresenter().joinFamilyGroup(String.valueOf(group.getId()), reason)
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                mCompositeDisposable.add(disposable);
                            }

                            @Override
                            public void onSuccess(String result) {
                                showResult(result);
                            }

                            @Override
                            public void onError(Throwable e) {
                                toast(e.getMessage());
                            }

                            public void showResult(String result) {
                                toast("加入群申请成功");
                            }
                        });
            }
        });
        dialog.show();
    }

    //advanced share start
    @Override
    public void onDefaultShare() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        SelectFriendActivity.startSelectFriendInvite(this);
    }

    @Override
    public void onPlatformChosen(Platform platform) {
        FamilyInfo familyInfo = getMvpPresenter().getFamilyInfo();
        if (familyInfo != null) {
            ShareModel.get().shareFamily(platform,
                    familyInfo.getFamilyId(),
                    familyInfo.getFamilyIcon(),
                    familyInfo.getFamilyName())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onSuccess(String result) {
                            showResult(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            toast(e.getMessage());
                        }

                        public void showResult(String result) {
                            toast(result);
                        }
                    });
        }
    }
    //advanced share end

    //首次进入时弹出家族指导
    private final String FIRST_IN_FAMILY_PREF_KEY = "share_pref_is_first_in_family";
    /**
     * Shows the guide dialog only while the stored flag is true, then writes false, so it appears
     * at most once. The key holds no family id, so the flag is not kept per family.
     */
    private void showFirstInFamilyTip() {
        if (isFirstInFamily()) {
            FamilyGuideDialog familyGuideDialog = new FamilyGuideDialog(this);
            familyGuideDialog.show();
            setFirstInFamily(false);
        }
    }
    private boolean isFirstInFamily() {
        // The stored value is cast to Boolean, and true is the default when nothing has been saved
        // yet.
        return (Boolean) SharedPreferenceUtils.get(FIRST_IN_FAMILY_PREF_KEY, new Boolean(true));
    }
    private void setFirstInFamily(boolean isFirstInFamily) {
        SharedPreferenceUtils.put(FIRST_IN_FAMILY_PREF_KEY, new Boolean(isFirstInFamily));
    }
}
