/*
 * Shows one family's home page. The family id comes from the launching intent. loadFamily asks the
 * presenter for a FamilyInfo through an RxJava Single, and bindFamilyInfo then fills the header,
 * games, members and groups. The enter status picks one of two layouts: one with the leader card
 * and a join button, the other with currency, members, management and a "more" menu. Join, exit,
 * invite and share actions read back the presenter's FamilyInfo through
 * getMvpPresenter().getFamilyInfo(), so they depend on a load having succeeded. Every
 * subscription's Disposable is added to the inherited compositeDisposable.
 */
package com.pelridor.erban.family.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseMvpActivity;
import com.pelridor.erban.base.TitleBar;
import com.pelridor.erban.common.widget.CircleImageView;
import com.pelridor.erban.family.dialog.ExitFamilyDialog;
import com.pelridor.erban.family.dialog.FamilyDisbandDialog;
import com.pelridor.erban.family.dialog.FamilyOptionsDialog;
import com.pelridor.erban.family.dialog.FirstInFamilyDialog;
import com.pelridor.erban.family.dialog.JoinFamilyDialog;
import com.pelridor.erban.family.adapter.FamilyGamesAdapter;
import com.pelridor.erban.family.adapter.FamilyGroupAdapter;
import com.pelridor.erban.family.adapter.FamilyMemberAdapter;
import com.pelridor.erban.libcommon.base.factory.CreatePresenter;
import com.pelridor.erban.libcommon.utils.AmountFormatter;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.erban.select.friend.view.SelectFriendActivity;
import com.pelridor.erban.team.view.CreateTeamMessageActivity;
import com.pelridor.erban.team.view.NimTeamMessageActivity;
import com.pelridor.erban.ui.user.UserInfoActivity;
import com.pelridor.erban.ui.webview.CommonWebViewActivity;
import com.pelridor.erban.ui.widget.ShareDialog;
import com.pelridor.erban.ui.widget.marqueeview.ScreenUtil;
import com.pelridor.erban.ui.widget.recyclerview.decoration.DividerItemDecoration;
import com.pelridor.erban.ui.widget.recyclerview.layoutmanager.FullyLinearLayoutManager;
import com.pelridor.xchat_core.family.bean.FamilyGameInfo;
import com.pelridor.xchat_core.family.bean.FamilyGroupInfo;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.bean.FamilyMemberInfo;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.family.presenter.FamilyHomePresenter;
import com.pelridor.xchat_core.home.view.IFamilyHomeActivityView;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.share.IShareCore;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * The annotation names FamilyHomePresenter as the presenter type, and getMvpPresenter() returns
 * the instance this activity calls throughout. The class is also its own view interface, its own
 * click listener and the ShareDialog listener.
 */
@CreatePresenter(FamilyHomePresenter.class)
public class FamilyHomeActivity extends BaseMvpActivity<IFamilyHomeActivityView, FamilyHomePresenter>
        implements View.OnClickListener, ShareDialog.ShareDialogListener, IFamilyHomeActivityView {
    /**
     * Read from the "KEY_EXTRA_1" extra in onCreate and replaced in onNewIntent. onResume passes
     * it to loadFamily while the presenter still holds no FamilyInfo.
     */
    private String familyId;
    /**
     * The three adapters are built in onCreate with null data and receive their lists only through
     * setNewData in bindFamilyInfo.
     */
    private FamilyGroupAdapter groupAdapter;
    private FamilyMemberAdapter memberAdapter;
    private FamilyGamesAdapter gamesAdapter;
    /**
     * A new dialog is assigned on each share-action click. It is kept in a field so
     * openSelectFriend can dismiss it before leaving for the friend picker.
     */
    private ShareDialog shareDialog;
    private RoundedImageView coverImage;
    private TextView nameText;
    private TextView idText;
    private TextView memberCountText;
    private ImageView familyBgView;
    private NestedScrollView scrollView;
    private LinearLayout patriarchLayout;
    private CircleImageView patriarchAvatar;
    private TextView patriarchName;
    private LinearLayout memberLayout;
    private TextView memberTitle;
    private RecyclerView memberList;
    private LinearLayout groupLayout;
    private TextView groupTitle;
    private LinearLayout noGroupLayout;
    private RecyclerView groupList;

    /**
     * Shown only when the enter status is 0. Its click reaches onClick, which calls joinFamily2.
     */
    private RelativeLayout joinFamilyLayout;
    /**
     * Visibility and click listener are switched together by observeBroadcast, so the view is
     * clickable only while visible.
     */
    private TextView manageText;
    private TextView createGroupText;
    /**
     * Made visible in the non-zero enter-status branch, then hidden again there if isOpenMoney()
     * is false.
     */
    private LinearLayout currencyLayout;
    private TextView currencyText;
    private LinearLayout gamesLayout;
    private RecyclerView gameList;
    private TextView allMemberText;

    /**
     * Packs the id under "KEY_EXTRA_1", the same key that onCreate and onNewIntent read back.
     */
    public static void open(Context context, String familyId) {
        Intent i = new Intent(context, FamilyHomeActivity.class);
        Bundle b = new Bundle();
        b.putString("KEY_EXTRA_1", familyId);
        i.putExtras(b);
        context.startActivity(i);
    }

    /**
     * Runs when a new intent is delivered to this existing instance. The page is reset to the
     * loading state and the newly given family is fetched regardless of what is already loaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before the next line; otherwise getIntent() would still return the
        // old intent and the previous family id would be reloaded.
        setIntent(intent);
        familyId = getIntent().getStringExtra("KEY_EXTRA_1");
        showDefaultStatus();
        loadFamily(familyId);
    }

    /**
     * On success the result goes to onLoadData, which removes the status fragment and binds the
     * views. On failure the status fragment is removed and showErrorView toasts the message and
     * finishes, so a failed load closes the page instead of leaving it empty.
     */
    private void loadFamily(String familyId) {
        getMvpPresenter().loadData(familyId)
                .subscribe(new SingleObserver<FamilyInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable lets the base activity's compositeDisposable
                        // own this request alongside every other subscription made here.
                        compositeDisposable.add(d);

                    }

                    @Override
                    public void onSuccess(FamilyInfo value) {
                        onLoadData(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeStatusFragment();
                        showErrorView(e.getMessage());
                    }
                });
    }

    /**
     * Reads the id and wires up the views and the three lists, but starts no request itself. The
     * first load happens in onResume, which fetches while the presenter has no FamilyInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        familyId = getIntent().getStringExtra("KEY_EXTRA_1");

        setContentView(R.layout.activity_family_home);
        // The title starts empty. bindFamilyInfo sets either the family name or the family_mine
        // string, depending on the enter status.
        setTitleBar("");

        familyBgView = findViewById(R.id.iv_family_bg);
        scrollView = findViewById(R.id.sv_scroll_view);

        coverImage = findViewById(R.id.riv_cover);
        nameText = findViewById(R.id.tv_name);
        idText = findViewById(R.id.tv_id);
        memberCountText = findViewById(R.id.tv_member_count);
        manageText = findViewById(R.id.tv_family_manage);

        currencyLayout = findViewById(R.id.ll_my_family_currency);
        currencyText = findViewById(R.id.tv_my_family_currency);

        patriarchLayout = findViewById(R.id.ll_family_patriarch);
        patriarchAvatar = findViewById(R.id.civ_patriarch_avatar);
        patriarchName = findViewById(R.id.tv_patriarch_name);

        gamesLayout = findViewById(R.id.ll_family_games);
        gameList = findViewById(R.id.rv_family_game_list);
        allMemberText = findViewById(R.id.tv_all_member);

        memberLayout = findViewById(R.id.ll_family_member);
        memberTitle = findViewById(R.id.tv_family_member_title);
        memberList = findViewById(R.id.rv_family_member_list);

        groupLayout = findViewById(R.id.ll_family_group);
        groupTitle = findViewById(R.id.tv_family_group_title);
        createGroupText = findViewById(R.id.tv_create_group);
        groupList = findViewById(R.id.rv_family_group_list);
        noGroupLayout = findViewById(R.id.ll_no_group);
        joinFamilyLayout = findViewById(R.id.rl_join_family);

        // 游戏列表
        gameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        gameList.addItemDecoration(new DividerItemDecoration(0, ScreenUtil.dp2px(this, 20.0F), 0, false));
        // The null data list is replaced by familyInfo.getGames() once bindFamilyInfo runs and the
        // game section is enabled.
        gamesAdapter = new FamilyGamesAdapter(this, null);
        gamesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The enter status is read from the presenter's FamilyInfo at click time, not when
                // the list was bound. Only the value 1 opens the game's link in
                // CommonWebViewActivity; any other value shows a toast instead.
                if (getMvpPresenter().getFamilyInfo().getEnterStatus() == 1) {
                    // The clicked item is cast from the adapter's own data list, which is the list
                    // bindFamilyInfo passed in from getGames().
                    FamilyGameInfo game = (FamilyGameInfo) adapter.getData().get(position);
                    CommonWebViewActivity.start(FamilyHomeActivity.this, game.getLink());
                } else {
                    showToast2("没在此家族,不能玩该家族的游戏哦~");
                }

            }
        });
        gameList.setAdapter(gamesAdapter);

        // 成员
        memberList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        memberList.addItemDecoration(new DividerItemDecoration(0, ScreenUtil.dp2px(this, 20.0F), 0, false));
        memberAdapter = new FamilyMemberAdapter(this, null);
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a member opens that member's profile by uid. The member list is filled
                // only in the non-zero enter-status branch.
                FamilyMemberInfo member = (FamilyMemberInfo) adapter.getData().get(position);
                UserInfoActivity.launcher.start(FamilyHomeActivity.this, member.getUid());
            }
        });
        memberList.setAdapter(memberAdapter);

        // 群
        groupList.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        groupList.addItemDecoration(new DividerItemDecoration(getResources().getColor(R.color.color_F1F1F1), 0, 1, false));
        groupAdapter = new FamilyGroupAdapter(this, null);
        // Join taps go through onGroupClicked with its membership and verification checks. Enter
        // taps open the group chat by its tid with no checks here.
        groupAdapter.setListener(new FamilyGroupAdapter.OnGroupActionListener() {
            @Override
            public void onJoinClick(FamilyGroupInfo group) {
                onGroupClicked(group);
            }

            @Override
            public void onEnterClick(FamilyGroupInfo group) {
                NimTeamMessageActivity.start(FamilyHomeActivity.this, group.getTid());
            }
        });
        groupList.setAdapter(groupAdapter);
    }

    /**
     * 显示或隐藏家族管理入口
     *
     * @param isObservable true 显示管理入口
     */
    private void observeBroadcast(boolean isObservable) {
        if (isObservable) {
            manageText.setVisibility(View.VISIBLE);
            // Passing this activity routes the click to onClick, which matches manageText's id and
            // opens FamilyManageActivity.
            manageText.setOnClickListener(this);
        } else {
            manageText.setVisibility(View.GONE);
            // Removing the listener while hidden means onClick can no longer receive this view.
            manageText.setOnClickListener(null);
        }
    }

    /**
     * Does nothing for a null argument. The header and game section are bound first. The enter
     * status then selects the layout: 0 gives the leader card and join button, any other value
     * gives currency, members and management. The group section is bound after both branches. Each
     * branch calls clearActions before adding title-bar buttons, so a repeat bind from onNewIntent
     * or reloadMyFamilyInfo does not stack duplicate share or more actions.
     */
    private void bindFamilyInfo(final FamilyInfo familyInfo) {
        if (familyInfo != null) {
            // TextUtils.isEmpty is true for both null and "", so either falls back to the bundled
            // bg_family_home image. dontAnimate makes the image appear without Glide's default
            // transition.
            if (!TextUtils.isEmpty(familyInfo.getBackground())) {
                GlideApp.with(FamilyHomeActivity.this)
                        .load(familyInfo.getBackground())
                        .dontAnimate()
                        .into(familyBgView);
            } else {
                GlideApp.with(FamilyHomeActivity.this)
                        .load(R.mipmap.bg_family_home)
                        .dontAnimate()
                        .into(familyBgView);
            }

            // default_cover is shown while the icon loads.
            GlideApp.with(FamilyHomeActivity.this)
                    .load(familyInfo.getFamilyIcon())
                    .placeholder(R.drawable.default_cover)
                    .into(coverImage);
            nameText.setText(familyInfo.getFamilyName());
            idText.setText(familyInfo.getFamilyId());
            // The count is turned into a String first; an int argument would select the
            // setText(int) overload, which treats it as a string resource id.
            memberCountText.setText(String.valueOf(familyInfo.getMemberCount()));

            // 家族游戏
            if (!CollectionUtils.isEmpty(familyInfo.getGames()) && familyInfo.isOpenGame()) {
                gamesLayout.setVisibility(View.VISIBLE);
                gamesAdapter.setNewData(familyInfo.getGames());
            } else {
                gamesLayout.setVisibility(View.GONE);
            }

            // Only 0 selects this layout; every other enter-status value falls to the else branch.
            if (familyInfo.getEnterStatus() == 0) {
                observeBroadcast(false);
                currencyLayout.setVisibility(View.GONE);
                patriarchLayout.setVisibility(View.VISIBLE);
                memberLayout.setVisibility(View.GONE);
                joinFamilyLayout.setVisibility(View.VISIBLE);
                // The click reaches onClick, which matches joinFamilyLayout's id and calls
                // joinFamily2 with the presenter's FamilyInfo.
                joinFamilyLayout.setOnClickListener(this);
                titleBar.setTitle(familyInfo.getFamilyName());
                titleBar.clearActions();
                titleBar.addAction(new TitleBar.Action(R.drawable.ic_share) {
                    @Override
                    public void onClick(View v) {
                        // A fresh dialog is built per click. Its listener is this activity, which
                        // receives openSelectFriend or shareFamilyToPlatform from it.
                        shareDialog = new ShareDialog(FamilyHomeActivity.this);
                        shareDialog.setShareListener(FamilyHomeActivity.this);
                        shareDialog.show();
                    }
                });
                createGroupText.setVisibility(View.GONE);

                // Held in a final local so the click listener below can read the leader's uid
                // after this method returns.
                final FamilyMemberInfo leader = familyInfo.getLeader();
                GlideApp.with(FamilyHomeActivity.this)
                        .load(leader.getIcon())
                        .placeholder(R.drawable.default_cover)
                        .into(patriarchAvatar);
                patriarchName.setText(leader.getName());
                patriarchLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfoActivity.launcher.start(FamilyHomeActivity.this, leader.getUid());
                    }
                });
            } else {
                // Shown here unconditionally, then possibly hidden again by the isOpenMoney check
                // below, which has the final say.
                currencyLayout.setVisibility(View.VISIBLE);
                currencyLayout.setOnClickListener(this);
                patriarchLayout.setVisibility(View.GONE);
                memberLayout.setVisibility(View.VISIBLE);

                // The click reaches onClick, which opens FamilyMemberListActivity with argument 1.
                allMemberText.setOnClickListener(this);
                joinFamilyLayout.setVisibility(View.GONE);
                titleBar.setTitle(getString(R.string.family_mine));
                titleBar.clearActions();
                titleBar.addAction(new TitleBar.Action(R.drawable.ic_share) {
                    @Override
                    public void onClick(View v) {
                        shareDialog = new ShareDialog(FamilyHomeActivity.this);
                        shareDialog.setShareListener(FamilyHomeActivity.this);
                        shareDialog.show();
                    }
                });
                // In this branch the bar gets two actions in order, share then more. The more
                // action anchors its options dialog to the tapped view.
                titleBar.addAction(new TitleBar.Action(R.drawable.ic_more) {
                    @Override
                    public void onClick(View v) {
                        showMoreMenu(v);
                    }
                });
                // 职位为10时显示管理入口并可创建群
                if (familyInfo.getPosition() == 10) {
                    // Besides enabling management and group creation, this branch calls
                    // showGiftDialog. That dialog appears at most once, because the model's
                    // first-in-family flag is cleared when it is shown.
                    observeBroadcast(true);
                    createGroupText.setVisibility(View.VISIBLE);
                    createGroupText.setOnClickListener(this);
                    showGiftDialog();
                } else {
                    observeBroadcast(false);
                    createGroupText.setVisibility(View.GONE);
                    // Clearing the listener keeps onClick from reacting to a hidden
                    // createGroupText.
                    createGroupText.setOnClickListener(null);
                }

                // 是否显示货币
                if (familyInfo.isOpenMoney()) {
                    currencyLayout.setVisibility(View.VISIBLE);
                    // The family_currency_count template receives two arguments in order: the
                    // amount formatted by AmountFormatter, then the currency name from
                    // getMoneyName().
                    currencyText.setText(String.format(getResources().getString(R.string.family_currency_count),
                            AmountFormatter.format(familyInfo.getFamilyMoney()),
                            familyInfo.getMoneyName()));
                } else {
                    currencyLayout.setVisibility(View.GONE);
                }

                // The member title takes the total member count as text, not the size of the
                // members list given to the adapter below.
                memberTitle.setText(String.format(getResources().getString(R.string.family_member_title),
                        String.valueOf(familyInfo.getMemberCount())));
                // Only this branch fills the member list; the outsider layout hides memberLayout
                // entirely.
                memberAdapter.setNewData(familyInfo.getMembers());
            }

            // The title shows the number of entries in getGroups(), the same list that decides
            // between the group list and the empty placeholder below.
            groupTitle.setText(String.format(getResources().getString(R.string.family_group_title),
                    String.valueOf(familyInfo.getGroups().size())));
            // A non-empty list shows the RecyclerView. An empty list shows noGroupLayout and
            // leaves the adapter's previous contents in place behind the hidden list.
            if (!CollectionUtils.isEmpty(familyInfo.getGroups())) {
                noGroupLayout.setVisibility(View.GONE);
                groupList.setVisibility(View.VISIBLE);
                groupAdapter.setNewData(familyInfo.getGroups());
            } else {
                noGroupLayout.setVisibility(View.VISIBLE);
                groupList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the options dialog from the presenter's current FamilyInfo, anchored to the tapped
     * title-bar view v. Its three callbacks lead to the exit confirmation, the disband dialog and
     * the friend-invite picker.
     */
    private void showMoreMenu(View v) {
        FamilyOptionsDialog dialog = new FamilyOptionsDialog(this, getMvpPresenter().getFamilyInfo(), v);
        dialog.setListener(new FamilyOptionsDialog.FamilyOptionsDialogListener() {
            @Override
            public void onExitClick(DialogInterface dialogInterface, FamilyInfo familyInfo) {
                // The options dialog is dismissed before the exit confirmation opens, so only one
                // dialog is on screen.
                dialogInterface.dismiss();

                // The confirmation is built with null as its second argument. The familyInfo later
                // passed to onConfirm goes unused, since exitFamily() takes no arguments.
                ExitFamilyDialog exitFamilyDialog = new ExitFamilyDialog(FamilyHomeActivity.this, null);
                exitFamilyDialog.setListener(new ExitFamilyDialog.ExitFamilyDialogListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }

                    @Override
                    public void onConfirm(DialogInterface dialogInterface, FamilyInfo familyInfo) {
                        dialogInterface.dismiss();
                        // Success shows a toast and finishes the activity. Failure only toasts the
                        // error and leaves the page open.
                        getMvpPresenter().exitFamily().subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                compositeDisposable.add(d);
                            }

                            @Override
                            public void onSuccess(String value) {
                                onResult(value);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(FamilyHomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            // A plain helper on the anonymous observer, not part of the
                            // SingleObserver interface. Only onSuccess calls it, and the server
                            // string it receives is ignored.
                            public void onResult(String s) {
                                showToast2("退出家族成功.");
                                finish();
                            }
                        });
                    }
                });
                exitFamilyDialog.show();
            }

            @Override
            public void onDisbandClick(DialogInterface dialogInterface, FamilyInfo familyInfo) {
                // Disbanding here only dismisses the options and shows FamilyDisbandDialog; this
                // class makes no presenter call for it.
                dialogInterface.dismiss();
                FamilyDisbandDialog dialog = new FamilyDisbandDialog(FamilyHomeActivity.this);
                dialog.show();
            }

            @Override
            public void onInviteClick(DialogInterface d, FamilyInfo familyInfo) {
                // The picker reports the chosen uid through the callback, and that uid goes to
                // inviteFriendToFamily. The Activity argument is not used; success and failure
                // both end in a toast only.
                FamilySelectFriendActivity.start(FamilyHomeActivity.this, new FamilySelectFriendActivity.FriendSelectCallback() {
                    @Override
                    public void onFriendSelected(Activity activity, long uId) {
                        getMvpPresenter().inviteFriendToFamily(uId).subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                compositeDisposable.add(d);
                            }

                            @Override
                            public void onSuccess(String value) {
                                onResult(value);
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast2(e.getMessage());
                            }

                            public void onResult(String s) {
                                showToast2("邀请成功.");
                            }
                        });
                    }
                });
                // The options dialog is dismissed right after the picker starts, not after a
                // friend is chosen.
                d.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The load runs only while the presenter holds no FamilyInfo, so returning from other screens
     * does not refetch after a successful load. onNewIntent reloads unconditionally instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getMvpPresenter().getFamilyInfo() == null) {
            showDefaultStatus();
            loadFamily(familyId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK is handled; any other result is ignored here.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            String targetId = data.getStringExtra("EXTRA_TARGET_UID");
            data.getStringExtra("EXTRA_TARGET_NAME");
            // The session type defaults to 1 when the extra is absent. Together with the target id
            // and the current FamilyInfo, it is handed to IMNetEaseManager to send the
            // family-share message.
            int type = data.getIntExtra("EXTRA_SESSION_TYPE", 1);
            IMNetEaseManager.get().sendSharingFamilyMessage(type, targetId, getMvpPresenter().getFamilyInfo());
        }
    }

    /**
     * This view-interface callback is also the success path of loadFamily. The status fragment
     * goes first so the bound content is not covered.
     */
    @Override
    public void onLoadData(FamilyInfo familyInfo) {
        removeStatusFragment();
        bindFamilyInfo(familyInfo);
    }

    /**
     * Every load failure in loadFamily ends here, so the page toasts the message and closes.
     */
    @Override
    public void showErrorView(String msg) {
        showToast2(msg);
        finish();
    }

    /**
     * Reloads the given id without calling showDefaultStatus and without changing the familyId
     * field, so later onResume loads still use the original id.
     */
    @Override
    public void reloadMyFamilyInfo(String familyId) {
        loadFamily(familyId);
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Dispatches by view id among the five views given this listener: manageText, currencyLayout,
     * allMemberText, createGroupText and joinFamilyLayout. A view whose listener was cleared never
     * reaches here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == manageText.getId()) {
            FamilyManageActivity.start(this);
        } else if (id == currencyLayout.getId()) {
            FamilyCurrencyActivity.start(this);
        } else if (id == allMemberText.getId()) {
            FamilyMemberListActivity.start(this, 1);
        } else if (id == createGroupText.getId()) {
            CreateTeamMessageActivity.start(FamilyHomeActivity.this);
        } else if (id == joinFamilyLayout.getId()) {
            joinFamily2(getMvpPresenter().getFamilyInfo());
        }
    }

    /**
     * Stops with a toast when FamilyModel already reports a current family. Otherwise a verify
     * type of 1 opens the message dialog, and any other value joins directly with a null message.
     * Success only toasts; the page is not reloaded here.
     */
    private void joinFamily2(final FamilyInfo familyInfo) {
        if (FamilyModel.Instance().getMyFamily() != null) {
            showToast2("需要退出当前家族才可以加入!");
            return;
        }
        if (familyInfo.getVerifyType() == 1) {
            // The dialog is given the presenter's FamilyInfo. On the onClick path this is the same
            // object passed in as familyInfo.
            showJoinFamilyDialog(getMvpPresenter().getFamilyInfo());
        } else {
            getMvpPresenter().joinFamily(null).subscribe(new SingleObserver<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    compositeDisposable.add(d);
                }

                @Override
                public void onSuccess(String value) {
                    onResult(value);
                }

                @Override
                public void onError(Throwable e) {
                    showToast2(e.getMessage());
                }

                public void onResult(String s) {
                    showToast2("加入成功.");
                }
            });
        }
    }

    /**
     * The family name is wrapped in double quotes before formatting, and the bold span runs from
     * the first quote to the last one; the +1 is needed because the span end is exclusive. For a
     * formatted tip of `join "Ab" now`, indexOf gives 5 and lastIndexOf gives 8, so the span 5 to
     * 9 bolds `"Ab"` including both quotes.
     */
    private void showJoinFamilyDialog(FamilyInfo familyInfo) {
        JoinFamilyDialog joinFamilyDialog = new JoinFamilyDialog(this);
        String tip = String.format(getResources().getString(R.string.family_join_tip), "\"" + familyInfo.getFamilyName() + "\"");
        SpannableString spannableTip = new SpannableString(tip);
        spannableTip.setSpan(new StyleSpan(Typeface.BOLD), tip.indexOf("\""), tip.lastIndexOf("\"") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        joinFamilyDialog.setMessage(spannableTip);
        joinFamilyDialog.setHint(getResources().getString(R.string.family_join_hint));
        joinFamilyDialog.setListener(new JoinFamilyDialog.JoinFamilyDialogListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }

            @Override
            public void onConfirm(DialogInterface dialogInterface, String msg) {
                // The text typed into the dialog becomes the join message sent to joinFamily.
                // Success shows a toast only.
                dialogInterface.dismiss();
                getMvpPresenter().joinFamily(msg).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String value) {
                        onResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast2(e.getMessage());
                    }

                    public void onResult(String s) {
                        showToast2("申请成功.");
                    }
                });
            }
        });
        joinFamilyDialog.show();
    }

    /**
     * Has two paths, chosen by the presenter's enter status. With 1, a verified group opens the
     * apply dialog and any other group is joined directly with an empty message. With 0, the user
     * is blocked while FamilyModel reports a current family. A direct join with a null message
     * happens only when the family's verify type is not 1 and the group is not verified; every
     * other case opens showGroupJoinDialog. Any other status value does nothing.
     */
    private void onGroupClicked(FamilyGroupInfo group) {
        if (getMvpPresenter().getFamilyInfo().getEnterStatus() == 1) {
            if (group.isVerify()) {
                showGroupApplyDialog(group);
            } else {
                // The group id is sent as a String, with "" as the message on this path.
                getMvpPresenter().joinFamilyGroup(String.valueOf(group.getId()), "").subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String value) {
                        onResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast2(e.getMessage());
                    }

                    public void onResult(String s) {
                        showToast2("加入群成功.");
                    }
                });
            }
        } else if (getMvpPresenter().getFamilyInfo().getEnterStatus() == 0) {
            if (FamilyModel.Instance().getMyFamily() != null) {
                showToast2("需要退出当前家族才可以加入!");
                return;
            }
            if (getMvpPresenter().getFamilyInfo().getVerifyType() != 1
                    && !group.isVerify()) {
                // The message is null here, unlike the "" sent on the enter-status-1 path.
                getMvpPresenter().joinFamilyGroup(String.valueOf(group.getId()), null).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String value) {
                        onResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast2(e.getMessage());
                    }

                    public void onResult(String s) {
                        showToast2("加入群成功.");
                    }
                });
            } else {
                showGroupJoinDialog(group);
            }
        }
    }

    /**
     * Uses the same quote-and-bold technique as showJoinFamilyDialog, but quotes the group name
     * and uses the group join hint. The typed message goes to joinFamilyGroup for this group.
     */
    private void showGroupApplyDialog(final FamilyGroupInfo group) {
        JoinFamilyDialog joinFamilyDialog = new JoinFamilyDialog(this);
        String tip = String.format(getResources().getString(R.string.family_join_tip), "\"" + group.getName() + "\"");
        SpannableString spannableTip = new SpannableString(tip);
        spannableTip.setSpan(new StyleSpan(Typeface.BOLD), tip.indexOf("\""), tip.lastIndexOf("\"") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        joinFamilyDialog.setMessage(spannableTip);
        joinFamilyDialog.setHint(getResources().getString(R.string.family_group_join_hint));
        joinFamilyDialog.setListener(new JoinFamilyDialog.JoinFamilyDialogListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }

            @Override
            public void onConfirm(DialogInterface dialogInterface, String msg) {
                dialogInterface.dismiss();
                getMvpPresenter().joinFamilyGroup(String.valueOf(group.getId()), msg).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String value) {
                        onResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast2(e.getMessage());
                    }

                    public void onResult(String s) {
                        showToast2("加入群申请成功。");
                    }
                });
            }
        });
        joinFamilyDialog.show();
    }

    /**
     * Quotes the family's name rather than the group's, inside the family_group_join_tip_1
     * template, because this path serves a user with enter status 0. The typed message is still
     * sent as a request for this group.
     */
    private void showGroupJoinDialog(final FamilyGroupInfo group) {
        JoinFamilyDialog joinFamilyDialog = new JoinFamilyDialog(this);
        String tip = String.format(getResources().getString(R.string.family_group_join_tip_1), "\"" + getMvpPresenter().getFamilyInfo().getFamilyName() + "\"");
        SpannableString spannableTip = new SpannableString(tip);
        spannableTip.setSpan(new StyleSpan(Typeface.BOLD), tip.indexOf("\""), tip.lastIndexOf("\"") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        joinFamilyDialog.setMessage(spannableTip);
        joinFamilyDialog.setHint(getResources().getString(R.string.family_group_join_hint));
        joinFamilyDialog.setListener(new JoinFamilyDialog.JoinFamilyDialogListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }

            @Override
            public void onConfirm(DialogInterface dialogInterface, String msg) {
                dialogInterface.dismiss();
                getMvpPresenter().joinFamilyGroup(String.valueOf(group.getId()), msg).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String value) {
                        onResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast2(e.getMessage());
                    }

                    public void onResult(String s) {
                        showToast2("加入群申请成功");
                    }
                });
            }
        });
        joinFamilyDialog.show();
    }

    /**
     * ShareDialog calls this when sharing to an in-app friend is chosen. The share dialog is
     * dismissed if showing, then the friend picker starts for a result.
     */
    @Override
    public void openSelectFriend() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        SelectFriendActivity.startSelectForResultSlogan(this);
    }

    /**
     * Does nothing while no FamilyInfo is loaded. Otherwise it passes the id, icon and name to the
     * IShareCore obtained from CoreManager for the chosen platform.
     */
    @Override
    public void shareFamilyToPlatform(Platform platform) {
        FamilyInfo info = getMvpPresenter().getFamilyInfo();
        if (info != null) {
            String familyId = info.getFamilyId();
            String familyImg = info.getFamilyIcon();
            String familyName = info.getFamilyName();
            CoreManager.getCore(IShareCore.class).shareFamily(platform, familyId, familyImg, familyName);
        }
    }

    /**
     * 首次进入家族时展示弹框
     */
    private void showGiftDialog() {
        // The flag is cleared right after showing, so the dialog appears only while FamilyModel
        // still reports a first entry. Later binds of the same management branch do not show it
        // again.
        if (FamilyModel.Instance().isFirstInFamily()) {
            new FirstInFamilyDialog(this).show();
            FamilyModel.Instance().setFirstInFamily(false);
        }
    }
}
