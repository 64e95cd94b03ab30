/*
 * Shows a profile card dialog for one user in a voice room and, depending on the viewer's room
 * role, offers follow, menu and microphone actions. The constructor records the target uid and
 * whether it is the signed-in user. onCreate inflates the layout, builds the grid of supplied
 * UserCardItems and the bottom button row, subscribes to room events, checks follow status, then
 * loads the user's info asynchronously and binds it. Async work is collected in disposables, which
 * onDetachedFromWindow disposes together with the separate room-event subscription. Microphone
 * buttons read AvRoomDataManager both when they are built and when they are clicked, call
 * HomePartyModel or IMNetEaseManager, and then dismiss the card.
 */
package com.dratavan.erban.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.dratavan.erban.AppNavigator;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.adapter.UpMicAdapter;
import com.dratavan.erban.avroom.ktv.KtvMusicManager;
import com.dratavan.erban.avroom.widget.UserCardItem;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.utils.EmojiFilter;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomMicInfo;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.im.custom.bean.FaceAttachment;
import com.dratavan.xchat_android_core.kick.KickModel;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.dragonball.DragonBallModel;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.HomePartyModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.net.retrofit.callback.RequestCallback;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Dialog that renders one user's card; it is also its own click listener for the close image, the
 * report text and any view with the user_info_page_btn id.
 */
public class UserCardDialog extends AppCompatDialog implements View.OnClickListener {
    // data
    private Context context;
    /**
     * Uid of the user whose card is shown; every load, follow, mic and kick action targets it.
     */
    private long targetUid;
    /**
     * Computed once in the constructor; when true the report text and follow button are hidden,
     * the disabled menu item is never kept, and the family label is rewritten.
     */
    private boolean isSelf;
    /**
     * Signed-in uid, read in onCreate and passed as the follower side of the isPraised query.
     */
    private long currentUid;
    /**
     * When false the bottom row holds only the home button and buildActionButtons is not
     * consulted.
     */
    private boolean showMicButtons;
    /**
     * Follow state of the current user toward targetUid; false until isPraised emits, then flipped
     * by onPraiseSuccess and onUnpraiseSuccess.
     */
    private boolean praised;
    /**
     * May be null (single-argument constructor), in which case buildMenuItems hides the grid
     * entirely.
     */
    private List<UserCardItem> menuItems;
    private UserInfo userInfo;
    /**
     * Last noble card background that was loaded; starts as "" so equals can be called on it, and
     * a repeated URL skips reloading the image.
     */
    private String cardBgUrl = "";
    /**
     * Last avatar URL used for the top background; null until the first load, so the first bind
     * always loads it.
     */
    private String avatarUrl;
    /**
     * Disabled menu item held back until bindUserInfo confirms the user is in a room; if several
     * items are disabled, only the last one is kept.
     */
    private UserCardItem pendingItem;
    /**
     * Kept apart from disposables because it subscribes to a shared room-event stream and must be
     * cut on detach.
     */
    private Disposable chatRoomEventDisposable;

    /**
     * Per-dialog model used by the open, close, lock, unlock and up-mic buttons.
     */
    private HomePartyModel homePartyModel;

    // view
    private ImageView closeImage;
    private ImageView avatarImage;
    private ImageView avatarBgImage;
    private TextView nickText;
    private TextView erbanIdText;
    private ImageView genderImage;
    private TextView fansText;
    private FlexboxLayout flexboxLayout;
    private ImageView headWearImage;
    private AppCompatImageView goodNumberImage;
    private AppCompatImageView userLevelImage;
    private LinearLayout familyLayout;
    private TextView familyNameLabel;
    private TextView familyNameText;
    /**
     * Inflated view of the checkable menu item that acts as the follow button; stays null for self
     * or when no checkable item exists, so every update is guarded.
     */
    private View attentionView;
    private ImageView badgeImage;
    private AppCompatImageView userCharmImage;
    /**
     * Created in onCreate and set to null on detach; holds the user-info, praise, family and room
     * lookups.
     */
    private CompositeDisposable disposables;

    /**
     * Card without menu items or mic buttons: the grid is hidden and the bottom row shows only the
     * home button.
     */
    public UserCardDialog(Context context, long uid) {
        this(context, uid, null, false);
    }

    /**
     * Only stores inputs and compares uids here; all view work waits for onCreate because the
     * content view does not exist yet.
     */
    public UserCardDialog(Context context, long uid, List<UserCardItem> items, boolean showMic) {
        super(context, R.style.ErbanUserInfoDialog);
        this.context = context;
        targetUid = uid;
        menuItems = items;

        isSelf = targetUid == AuthModel.get().getCurrentUid();

        homePartyModel = new HomePartyModel();
        showMicButtons = showMic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before setupPraise and the user-info load below, since both add their
        // subscriptions to it.
        disposables = new CompositeDisposable();
        // init
        setContentView(R.layout.dialog_user_info);
        setCanceledOnTouchOutside(true);
        // Stretches the dialog window to full width while height wraps its content.
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // showMicList
        showMicList(false);

        closeImage = findViewById(R.id.close_image);
        avatarImage = findViewById(R.id.avatar);
        avatarBgImage = findViewById(R.id.iv_avatar_bg);
        nickText = findViewById(R.id.nick);
        erbanIdText = findViewById(R.id.tv_erban_id);
        genderImage = findViewById(R.id.iv_gender);
        fansText = findViewById(R.id.fans_number);
        flexboxLayout = findViewById(R.id.flexbox);
        headWearImage = findViewById(R.id.iv_avatar_head_wear);
        badgeImage = findViewById(R.id.iv_badge);
        // Badge stays hidden unless loadNobleResources finds a noble badge URL.
        badgeImage.setVisibility(View.GONE);
        goodNumberImage = findViewById(R.id.iv_good_number);
        userLevelImage = findViewById(R.id.iv_user_level);
        userCharmImage = findViewById(R.id.iv_user_charm);
        familyLayout = findViewById(R.id.ll_family);
        familyNameLabel = findViewById(R.id.tv_family_name_label);
        familyNameText = findViewById(R.id.tv_family_name);

        // click
        closeImage.setOnClickListener(this);
        final TextView reportTV = findViewById(R.id.tv_report);
        // Report is offered only for other users and is optional in the layout.
        if (reportTV != null) {
            if (isSelf) {
                reportTV.setVisibility(View.GONE);
            } else {
                reportTV.setVisibility(View.VISIBLE);
                reportTV.setOnClickListener(this);
            }
        }

        currentUid = AuthModel.get().getCurrentUid();
        // Order matters: buildMenuItems assigns attentionView and pendingItem, which setupPraise's
        // callback and bindUserInfo read later.
        buildMenuItems();
        buildBottomButtons();
        // Every room event is forwarded to handleRoomEvent so that follow state and room closure
        // update the open card.
        chatRoomEventDisposable = IMNetEaseManager.get()
                .getChatRoomEventObservable()
                .subscribe(roomEvent -> {
                    handleRoomEvent(roomEvent);
                });
        setupPraise();

        // load user info
        UserModel.get()
                .getUserInfo(targetUid, true)
                .subscribe(new SingleObserver<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(UserInfo info) {
                        userInfo = info;
                        bindUserInfo();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * For self, only rewrites the family label, replacing "TA" with "我"; for others, queries
     * follow status and, once known, refreshes the follow button and only then attaches its click
     * listener, so a tap before the answer arrives does nothing.
     */
    private void setupPraise() {
        if (isSelf) {
            familyNameLabel.setText(familyNameLabel.getText()
                    .toString()
                    .replace("TA", "我"));
        } else {
            Disposable disposable = PraiseModel.get()
                    .isPraised(currentUid, targetUid)
                    .subscribe(praised -> {
                        this.praised = praised;
                        if (attentionView != null) {
                            updateFollowButton();
                            attentionView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    praiseUser();
                                }
                            });
                        }
                    }, Throwable::printStackTrace);
            disposables.add(disposable);
        }
    }

    /**
     * true swaps to the mic-seat picker and hides both the grid and the bottom row; false restores
     * the grid and the bottom row.
     */
    private void showMicList(boolean show) {
        findViewById(R.id.recycler_view_mic).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_grid_button).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_bottom_buttons).setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    /**
     * Requires attentionView to be non-null; text and icon switch between the followed and
     * not-followed variants based on praised.
     */
    private void updateFollowButton() {
        ((TextView) attentionView.findViewById(R.id.text)).setText(praised ? "已关注Ta" : "关注Ta");
        ((ImageView) attentionView.findViewById(R.id.image)).setImageResource(praised ? R.drawable.icon_dialog_cancel_attent : R.drawable.icon_dialog_attent);
    }

    /**
     * Each shown item gets a quarter of the dialog-width dimension, giving four per row; for
     * example, a 320px dimension gives 80px items.
     */
    private void buildMenuItems() {
        if (CollectionUtils.isEmpty(menuItems)) {
            findViewById(R.id.layout_grid_button).setVisibility(View.GONE);
        } else {
            int itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_room_user_dialog_width) / 4;
            flexboxLayout.removeAllViews();
            List<UserCardItem> unvisibleList = new ArrayList<>();
            for (int i = 0; i < menuItems.size(); i++) {
                final UserCardItem item = menuItems.get(i);
                // Items with flags 0 are rendered and items with flags 2 are collected into
                // unvisibleList; any other flag value is skipped.
                if (item.flags == 0) {
                    final View container = LayoutInflater.from(getContext()).inflate(item.layoutRes, flexboxLayout, false);
                    container.getLayoutParams().width = itemWidth;
                    ((TextView) container.findViewById(R.id.text)).setText(item.title);
                    ((ImageView) container.findViewById(R.id.image)).setImageResource(item.position);
                    // The checkable item becomes the follow button for other users only; its click
                    // behaviour is attached later in setupPraise.
                    if (item.checkable) {
                        if (!isSelf) {
                            flexboxLayout.addView(container);
                            attentionView = container;
                        }
                    } else {
                        // A disabled item is not added now; bindUserInfo adds it only if the user
                        // is found in a room.
                        if (item.disabled) {
                            if (!isSelf) {
                                pendingItem = item;
                            }
                        } else {
                            // Runs the item's own action and then closes the card unless the item
                            // is marked expanded.
                            container.setOnClickListener(v -> {
                                item.clickListener.onClick();
                                if (!item.expanded) {
                                    dismiss();
                                }
                            });
                            flexboxLayout.addView(container);
                        }
                    }
                } else if (item.flags == 2) {
                    unvisibleList.add(item);
                }
            }

            // Hides the grid when nothing was added, for example when viewing yourself with only
            // checkable and disabled items.
            if (flexboxLayout.getChildCount() == 0) {
                findViewById(R.id.layout_grid_button).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Home is always the first button; for showMic cards the role-based mic buttons follow it, in
     * the order buildActionButtons returns them.
     */
    private void buildBottomButtons() {
        LinearLayout linearLayout = findViewById(R.id.ll_bottom_buttons);
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            linearLayout.addView(createHomeButton());
            if (showMicButtons) {
                List<TextView> items = buildActionButtons(String.valueOf(targetUid));
                if (!CollectionUtils.isEmpty(items)) {
                    for (TextView tv : items) {
                        linearLayout.addView(tv);
                    }
                }
            }
        }
    }

    /**
     * Dispatches by event code: 14 goes to onPraiseSuccess, 15 to onUnpraiseSuccess and 2 to
     * onKickedOut, passing the event's own success flag or reason; null events, code 0 and other
     * codes are ignored.
     */
    private void handleRoomEvent(RoomEvent event) {
        if (event != null && event.getEvent() != 0) {
            int eventType = event.getEvent();
            if (eventType == 14) {
                onPraiseSuccess(event.isSuccess());
            } else if (eventType == 15) {
                onUnpraiseSuccess(event.isSuccess());
            } else if (2 == eventType) {
                onKickedOut(event.getReason());
            }
        }
    }

    /**
     * Only a CHAT_ROOM_INVALID kick reason closes the card; other reasons leave it open.
     */
    private void onKickedOut(ChatRoomKickOutEvent event) {
        if (event != null) {
            if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
                dismiss();
            }
        }
    }

    /**
     * Runs after the user-info load succeeds; the null check also covers a null emission.
     */
    private void bindUserInfo() {
        if (userInfo != null) {
            // good number
            goodNumberImage.setVisibility(userInfo.isHasPrettyErbanNo() ? View.VISIBLE : View.GONE);

            // set info
            ImageLoader.loadAvatar(context, userInfo.getAvatar(), avatarImage);
            nickText.setText(EmojiFilter.filterEmoji(userInfo.getNick()));
            erbanIdText.setText("ID" + userInfo.getErbanNo());
            genderImage.setImageResource(userInfo.getGender() == 1 ? R.drawable.ic_male : R.drawable.ic_female);
            fansText.setText(userInfo.getFansNum() + "粉丝");
            // Family info is fetched only when the id is non-empty, not "0" and market checking is
            // off; otherwise the empty-family string is shown.
            if (!"0".equals(userInfo.getFamilyId()) && !TextUtils.isEmpty(userInfo.getFamilyId()) &&
                    !MarketVerifyModel.get().isMarketChecking()) {
                loadFamilyInfo(userInfo.getFamilyId());
            } else {
                familyNameText.setText(context.getResources().getString(R.string.empty_family_text));
            }

            // The level image needs both a level object and a non-empty experience URL; the charm
            // image starts hidden and appears only with a non-empty charm URL.
            UserLevelVo userLevelVo = userInfo.getUserLevelVo();
            userLevelImage.setVisibility(userLevelVo == null
                    ? View.GONE
                    : View.VISIBLE);

            userCharmImage.setVisibility(View.GONE);
            if (userLevelVo != null) {
                userLevelImage.setVisibility(TextUtils.isEmpty(userLevelVo.getExperUrl())
                        ? View.GONE
                        : View.VISIBLE);
                if (!TextUtils.isEmpty(userLevelVo.getExperUrl())) {
                    ImageLoader.loadImage(context, userLevelVo.getExperUrl(), userLevelImage);
                }

                if (!TextUtils.isEmpty(userLevelVo.getCharmUrl())) {
                    userCharmImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, userLevelVo.getCharmUrl(), userCharmImage);
                }
            }
            // load noble and resource
            loadNobleResources();

            // Looks up which room the target is in; the pending button is added only when the
            // result succeeds and carries data with a non-zero uid, and tapping it opens that
            // room.
            if (pendingItem != null) {
                AvRoomModel.get()
                        .getUserRoom(userInfo.getUid())
                        .subscribe(new SingleObserver<RoomResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onSuccess(RoomResult result) {
                                // A server-side failure shows the returned message and adds
                                // nothing.
                                if (!result.isSuccess()) {
                                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    if (result.getData() == null || result.getData()
                                            .getUid() == 0) {
                                        // the user is not in a room
                                    } else {
                                        // Same quarter-width sizing as buildMenuItems, so the late
                                        // button lines up with the others.
                                        int itemWidth = context.getResources()
                                                .getDimensionPixelOffset(R.dimen.dp_room_user_dialog_width) / 4;
                                        final View container = LayoutInflater.from(getContext())
                                                .inflate(pendingItem.layoutRes, flexboxLayout, false);
                                        container.getLayoutParams().width = itemWidth;
                                        ((TextView) container.findViewById(R.id.text)).setText(pendingItem.title);
                                        ((ImageView) container.findViewById(R.id.image)).setImageResource(pendingItem.position);
                                        container.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AVRoomActivity.start(context, result.getData()
                                                        .getUid());
                                            }
                                        });

                                        flexboxLayout.addView(container);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A network or parsing error shows a fixed toast and adds no
                                // button.
                                Toast.makeText(context, "获取用户房间信息异常。", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
            }
        }
    }

    /**
     * On success the family name replaces the label; on error the exception message is shown as a
     * toast and the label keeps its previous text.
     */
    private void loadFamilyInfo(String familyId) {
        FamilyModel.Instance()
                .loadFamilySimpleInfo(familyId)
                .subscribe(new SingleObserver<FamilyInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(FamilyInfo familyInfo) {
                        familyNameText.setText(familyInfo.getFamilyName());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * The user's own headwear takes priority over noble headwear: if both are set, only the user's
     * is loaded. The top background uses the noble card background when one exists and otherwise
     * falls back to the avatar.
     */
    private void loadNobleResources() {
        NobleInfo info = userInfo.getNobleInfo();
        HeadWearInfo headWear = userInfo.getUserHeadwear();
        boolean headWearFlag = false;
        if (headWear != null && !TextUtils.isEmpty(headWear.getPic())) {
            headWearFlag = true;
            NobleUtil.loadHeadWear(headWear.getPic(), headWearImage);
        }

        if (info != null && !TextUtils.isEmpty(info.getCardBg())) {
            // Skips reloading when the same card background was already applied, using the
            // bg_user_info_dialog_top drawable as fallback.
            if (!TextUtils.isEmpty(info.getCardBg()) && !cardBgUrl.equals(info.getCardBg())) {
                cardBgUrl = info.getCardBg();
                NobleUtil.loadResource(info.getCardBg(), avatarBgImage, R.drawable.bg_user_info_dialog_top);
            }

            // Noble headwear is applied only when no personal headwear picture was loaded above.
            if (!TextUtils.isEmpty(info.getHeadWear()) && !headWearFlag) {
                NobleUtil.loadResource(info.getHeadWear(), headWearImage);
            }

            // Shows the badge only for a non-empty noble badge URL; otherwise it keeps the GONE
            // state set in onCreate.
            if (!TextUtils.isEmpty(info.getBadge())) {
                badgeImage.setVisibility(View.VISIBLE);
                NobleUtil.loadResource(info.getBadge(), badgeImage);
            }
        } else {
            // Without a noble card background, the avatar is used as the background, reloaded only
            // when the avatar URL changes.
            if (avatarUrl == null || !avatarUrl.equals(userInfo.getAvatar())) {
                avatarUrl = userInfo.getAvatar();
                ImageLoader.loadAvatarBackground(context, userInfo.getAvatar(), avatarBgImage);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Disposes both subscription holders and nulls them, so a repeated detach finds nothing to
        // dispose.
        super.onDetachedFromWindow();
        if (chatRoomEventDisposable != null) {
            chatRoomEventDisposable.dispose();
            chatRoomEventDisposable = null;
        }
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Each handled id navigates or closes; report and user-page actions also dismiss the card
        // after starting navigation.
        switch (v.getId()) {
            case R.id.close_image:
                dismiss();
                break;
            case R.id.tv_report:
                AppNavigator.startReport(context, targetUid);
                dismiss();
                break;
            case R.id.user_info_page_btn:
                UserInfoActivity.Launcher.start(context, targetUid);
                dismiss();
                break;
        }
    }

    /**
     * Sends a request only while not yet following, always with true as the new state, so tapping
     * an already-followed button does nothing; success goes through onPraiseSuccess, and error
     * messages are shown as a toast.
     */
    private void praiseUser(){
        if (userInfo != null && !praised) {
            PraiseModel.get()
                    .praise(userInfo.getUid(), !praised)
                    .subscribe(new BeanObserver<String>() {
                        @Override
                        public void onSuccess(String msg) {
                            if (!praised) {
                                onPraiseSuccess(true);
                            } else {
                                onUnpraiseSuccess(true);
                            }
                        }

                        @Override
                        public void onErrorMsg(String msg) {
                           ToastUtils.show(msg);
                        }
                    });
        }
    }

    /**
     * Marks the user as followed, refreshes the button if present, shows the success toast and
     * re-requests the target's info while ignoring the result; reached from praiseUser and from
     * room event 14, and a false flag changes nothing.
     */
    @SuppressLint("CheckResult")
    private void onPraiseSuccess(boolean isSuccess) {
        if (isSuccess) {
            praised = true;
            if (attentionView != null) {
                updateFollowButton();
            }
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext().getResources().getString(R.string.fan_success));
            UserModel.get().requestUserInfo(targetUid).subscribe(info -> {
            }, Throwable::printStackTrace);
        }
    }

    /**
     * Mirror of onPraiseSuccess for unfollowing, without a toast; reached only through room event
     * 15 in this class.
     */
    private void onUnpraiseSuccess(boolean isSuccess) {
        if (isSuccess) {
            praised = false;
            if (attentionView != null) {
                updateFollowButton();
            }
            UserModel.get().requestUserInfo(targetUid).subscribe(info -> {
            }, Throwable::printStackTrace);
        }
    }

    /**
     * 根据不同的角色 动态构建功能按钮
     */
    public List<TextView> buildActionButtons(String account) {
        // Returns an empty list when no room is current. Example: the owner viewing themselves on
        // an unmuted, unlocked seat gets [close mic, leave mic, lock], while an ordinary user
        // viewing someone else gets nothing.
        List<TextView> list = new ArrayList<>();
        //这个是房间
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            // The seat index comes from the account, and the queue entry for that seat supplies
            // roomMicInfo, which stays null when the seat has no entry.
            int micPosition = AvRoomDataManager.get().getMicPosition(account);
            // 是否有坑位
            RoomQueueInfo roomQueueInfo = AvRoomDataManager.get()
                    .getRoomQueueMemberInfoByMicPosition(micPosition);
            RoomMicInfo roomMicInfo = null;
            if (roomQueueInfo != null) {
                // 得到这个坑位信息
                roomMicInfo = roomQueueInfo.mRoomMicInfo;
            }
            //   是否是自己
            boolean isMyself = Objects.equals(String.valueOf(AuthModel.get().getCurrentUid()), account);
            //   这个用户是否已经是管理员了
            boolean isAdmin = AvRoomDataManager.get().isRoomAdmin(account);
            //   查看这个用户是否是房主
            boolean isRommOwner = AvRoomDataManager.get().isRoomOwner(account);
            //   判断是否是管理员 当它是房主的时候也算管理员
            boolean managerBool = isRommOwner || isAdmin;
            //当前这个坑位是否麦上有人
            boolean onMicroPosition = AvRoomDataManager.get().isOnMic(account);
            /************************************我是房主 start******************************************/
            // 是否是房主 （房主）
            if (AvRoomDataManager.get().isRoomOwner()) {
                // 是自己
                if (isMyself) {
                    //  麦位不在默认状态
                    if (-Integer.MIN_VALUE != micPosition && roomMicInfo != null) {
                        // Reached only when micPosition is not Integer.MIN_VALUE (negating
                        // MIN_VALUE overflows back to itself) and seat info exists; mute state
                        // chooses between offering open and close.
                        if (roomMicInfo.isMicMute()) {
                            list.add(createOpenMicButton(micPosition));
                        } else {
                            list.add(createCloseMicButton(micPosition));
                        }
                    }
                    //这个人是否有坑位
                    if (onMicroPosition) {
                        // The owner viewing themselves on a seat can leave it; off a seat, the
                        // up-mic picker is offered instead.
                        list.add(createLeaveMicButton()); // 下麦
                    } else {
                        list.add(createUpMicButton());    // 上麦
                    }
                    // 坑位不在默认状态
                    if (-Integer.MIN_VALUE != micPosition && roomMicInfo != null) {
                        if (roomMicInfo.isMicLock()) {
                            // Lock state chooses between unlock and lock for the same seat.
                            list.add(createUnlockMicButton(micPosition));
                        } else {
                            list.add(createLockMicButton(micPosition));
                        }
                    }
                } else { // 不是自己
                    /*********房主点击 别人的头像  1关麦  2抱ta上麦/下麦 3锁麦  共三个**/
                    //  麦位不是默认状态
                    if (-Integer.MIN_VALUE != micPosition && roomMicInfo != null) {
                        // The owner viewing another user gets the same mute and lock controls, but
                        // kick replaces leave.
                        if (roomMicInfo.isMicMute()) {
                            list.add(createOpenMicButton(micPosition));
                        } else {
                            list.add(createCloseMicButton(micPosition));
                        }
                    }
                    //这个人是否有坑位
                    if (onMicroPosition) {
                        // Kicking another user off the mic is offered only while they hold a seat.
                        list.add(createKickMicButton()); // 踢下麦
                    } else {
                        list.add(createUpMicButton());    // 上麦
                    }
                    // 坑位不在默认状态
                    if (-Integer.MIN_VALUE != micPosition && roomMicInfo != null) {
                        if (roomMicInfo.isMicLock()) {
                            list.add(createUnlockMicButton(micPosition));
                        } else {
                            list.add(createLockMicButton(micPosition));
                        }
                    }
                }
            } else {
                /*********************我是管理员******************************************/
                if (AvRoomDataManager.get().isRoomAdmin()) {
                    //自己是管理员
                    if (isMyself) {
                        //  麦位不在默认状态
                        if (-Integer.MIN_VALUE != micPosition && roomMicInfo != null) {
                            // An admin viewing themselves gets exactly the owner's self controls.
                            if (roomMicInfo.isMicMute()) {
                                list.add(createOpenMicButton(micPosition));
                            } else {
                                list.add(createCloseMicButton(micPosition));
                            }
                        }
                        //这个人是否有坑位
                        if (onMicroPosition) {
                            list.add(createLeaveMicButton()); // 下麦
                        } else {
                            list.add(createUpMicButton());    // 上麦
                        }
                        // 坑位不在默认状态
                        if (-Integer.MIN_VALUE != micPosition && roomMicInfo != null) {
                            if (roomMicInfo.isMicLock()) {
                                list.add(createUnlockMicButton(micPosition));
                            } else {
                                list.add(createLockMicButton(micPosition));
                            }
                        }
                    } else {
                        //  麦位不是默认状态
                        if (-Integer.MIN_VALUE != micPosition && roomMicInfo != null) {
                            // An admin viewing another user may always unmute a muted seat, but
                            // may mute only targets that are neither owner nor admin.
                            if (roomMicInfo.isMicMute()) {
                                list.add(createOpenMicButton(micPosition));
                            } else if (!managerBool) {
                                list.add(createCloseMicButton(micPosition));
                            }
                        }
                        //这个人是否有坑位
                        if (onMicroPosition) {
                            // The owner cannot be kicked by an admin, while another admin can.
                            if (!isRommOwner) {
                                list.add(createKickMicButton()); // 踢下麦
                            }
                        } else {
                            list.add(createUpMicButton());    // 上麦
                        }
                        // 坑位不在默认状态
                        if (!isRommOwner && -Integer.MIN_VALUE != micPosition && roomMicInfo != null) {
                            // Lock controls are withheld when the target is the owner.
                            if (roomMicInfo.isMicLock()) {
                                list.add(createUnlockMicButton(micPosition));
                            } else {
                                list.add(createLockMicButton(micPosition));
                            }
                        }
                    }
                } else {
                    /**********************我是普通人******************************************/
                    //  看自己，我有坑位 我可以下麦
                    if (isMyself && onMicroPosition) {
                        // Ordinary members only get a leave button for themselves while seated,
                        // and no controls for anyone else.
                        list.add(createLeaveMicButton());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Zero width with weight 1 makes the buttons share the row equally; home plus three mic
     * buttons gives each a quarter.
     */
    private TextView createActionButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        button.setTextSize(14);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * Opens the target's user page and closes the card.
     */
    private TextView createHomeButton() {
        final TextView button = createActionButton("主页");
        button.setOnClickListener(v -> {
            AppNavigator.startUserInfo(context, targetUid);
            dismiss();
        });
        return button;
    }

    /**
     * Starts the leave flow and dismisses this card right away; any confirmation is shown through
     * DialogManager.
     */
    private TextView createLeaveMicButton() {
        final TextView button = createActionButton("下麦旁听");
        button.setOnClickListener(v -> {
            leaveMicWithConfirm();
            dismiss();
        });
        return button;
    }

    /**
     * Dereferences the current room without a null check, so it expects to be in a room. KTV mode
     * asks for confirmation through ProgressResetBridge; an active dragon game asks before giving
     * it up; otherwise the user leaves the seat immediately.
     */
    private void leaveMicWithConfirm() { // 下麦
        if (AvRoomDataManager.get().mCurrentRoomInfo.isOpenKTV()) {
            new DialogManager(context).showOkCancelDialog((CharSequence) "KTV模式下下麦会移除您已点的所有歌曲,确定进行此操作?",
                    false,
                    new ProgressResetBridge(this));
        } else if (AvRoomDataManager.get().haveStartDragon) {
            new DialogManager(context).showOkCancelDialog("你正在龙珠游戏中，此操作代表你放弃本局龙珠展示，确定进行此操作？",
                    false,
                    new DialogManager.DialogActionListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {
                            // After confirmation, the dragon flag is reset and the message is sent
                            // only once the bar clear succeeds, while downMicSelf runs right away
                            // without waiting.
                            DragonBallModel.get()
                                    .clearDragonBar()
                                    .subscribe(r -> {
                                        AvRoomDataManager.get().haveStartDragon = false;
                                        sendDragonMessage();
                                    }, Throwable::printStackTrace);
                             // 下麦
                            downMicSelf();
                        }
                    });
        }else{
            downMicSelf(); // 下麦
        }
    }

    /**
     * Package-visible entry that leaves the seat and then deletes all of the user's chosen songs,
     * ignoring the result.
     */
    final void downMicAndClearSongs(){
        // 下麦
        downMicSelf();
        // 清空点歌并清空歌单
        KtvMusicManager.INSTANCE.deleteUserAllChooseMusic()
                .subscribe(action -> {

                });
    }

    /**
     * Resolves the signed-in user's current seat and asks the SDK to leave it, with no callback.
     */
    private void downMicSelf(){
        long uid = AuthModel.get().getCurrentUid();
        int pos = AvRoomDataManager.get().getMicPosition(uid);
        IMNetEaseManager.get().downMicroPhoneBySdk(pos, null);
    }

    /**
     * Sends the dragon result as a face message built with multi 253. On success it publishes a
     * RoomEvent with code 48 carrying the message and appends it to the message list, and failures
     * return silently. This card's handleRoomEvent does not act on code 48.
     */
    public void sendDragonMessage() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            ChatRoomMessage message = buildFaceMessage(roomInfo, AvRoomDataManager.get().dragons, 253);
            IMNetEaseManager.get()
                    .sendChatRoomMessage(message, false)
                    .subscribe((chatRoomMessage, throwable) -> {
                        if (throwable != null) {
                            return;
                        }
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(
                                new RoomEvent()
                                        .setEvent(48)
                                        .setChatRoomMessage(chatRoomMessage));
                        IMNetEaseManager.get().addMessages(chatRoomMessage);
                    });
        }
    }

    /**
     * Builds one receive entry for the cached login user, with face id 40 and the given result
     * indexes, wraps it in a FaceAttachment(25, multi) and targets the room id as a string; it
     * expects the cached login user to be present.
     */
    private ChatRoomMessage buildFaceMessage(RoomInfo roomInfo, List<Integer> results, int multi) {
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        List<FaceReceiveInfo> receiveInfos = new ArrayList<>();
        FaceReceiveInfo receiveInfo = new FaceReceiveInfo();
        receiveInfo.setNick(userInfo.getNick());
        receiveInfo.setFaceId(40);
        receiveInfo.setUid(userInfo.getUid());
        receiveInfo.setResultIndexes(results);
        receiveInfos.add(receiveInfo);
        FaceAttachment attachment = new FaceAttachment(25, multi);
        attachment.setUid(userInfo.getUid());
        attachment.setFaceReceiveInfos(receiveInfos);

        return ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "", attachment);
    }

    /**
     * Sends the mute request with empty callbacks; the card closes only when a room is current,
     * otherwise the tap has no effect.
     */
    private TextView createCloseMicButton(int micPosition) {
        final TextView button = createActionButton("闭麦");
        button.setOnClickListener(v -> {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                homePartyModel.closeMicroPhone(micPosition, roomInfo.getUid(),
                        new RequestCallback<String>() {
                            @Override
                            public void onSuccess(String data) {

                            }

                            @Override
                            public void onFail(int errorCode, String error) {

                            }
                        });
                dismiss();
            }

        });
        return button;
    }

    /**
     * Same flow as close mic, but sends the unmute request.
     */
    private TextView createOpenMicButton(int micPosition) {
        final TextView button = createActionButton("开麦");
        button.setOnClickListener(v -> {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                homePartyModel.openMicroPhone(micPosition, roomInfo.getUid(),
                        new RequestCallback<String>() {
                            @Override
                            public void onSuccess(String data) {

                            }

                            @Override
                            public void onFail(int errorCode, String error) {

                            }
                        });
                dismiss();
            }

        });
        return button;
    }

    /**
     * Lock passes the room owner's uid as a string plus the auth ticket; results are ignored.
     */
    private TextView createLockMicButton(int micPosition) {
        final TextView button = createActionButton("锁麦");
        button.setOnClickListener(v -> {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                homePartyModel.lockMicroPhone(micPosition, roomInfo.getUid() + "",
                        AuthModel.get().getTicket(),
                        new RequestCallback<String>() {
                            @Override
                            public void onSuccess(String data) {

                            }

                            @Override
                            public void onFail(int errorCode, String error) {

                            }
                        });
                dismiss();
            }
        });
        return button;
    }

    /**
     * Unlock returns a stream that is subscribed with no handlers, so success and failure are both
     * ignored.
     */
    private TextView createUnlockMicButton(int micPosition) {
        final TextView button = createActionButton("解锁");
        button.setOnClickListener(v -> {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                homePartyModel.unLockMicroPhone(micPosition, roomInfo.getUid() + "",
                        AuthModel.get().getTicket())
                        .subscribe();
                dismiss();
            }
        });
        return button;
    }

    /**
     * Swaps the card to a four-column seat picker, creating a new adapter on each tap. Adapter
     * positions are shifted down by one, so tapping position 1 targets seat 0. For self the user
     * goes up directly; for others an invitation is sent.
     */
    private TextView createUpMicButton() {
        final TextView button = createActionButton("抱Ta上麦");
        button.setOnClickListener(v -> {
            showMicList(true);
            RecyclerView micList = findViewById(R.id.recycler_view_mic);
            UpMicAdapter adapter = new UpMicAdapter(context, position -> {
                if (isSelf) {
                    RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                    if (roomInfo != null) {
                        // Clears the dragon flag before taking a seat.
                        AvRoomDataManager.get().haveStartDragon = false;
                        homePartyModel.upMicroPhone(position - 1, String.valueOf(targetUid),
                                String.valueOf(roomInfo.getRoomId()), true,
                                new RequestCallback<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                    }

                                    @Override
                                    public void onFail(int errorCode, String error) {
                                    }
                                });
                        dismiss();
                    }
                } else {
                    IMNetEaseManager.get()
                            .inviteMicroPhoneBySdk(targetUid, position - 1)
                            .subscribe();
                    dismiss();
                }
            });
            micList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            micList.setAdapter(adapter);
        });
        return button;
    }

    /**
     * Re-checks at click time that the target is still seated. It refuses to kick when the
     * target's noble level disallows it, defers to a confirmation dialog in KTV mode, and
     * otherwise leaves the seat and sends the kick message.
     */
    private TextView createKickMicButton() {
        final TextView button = createActionButton("抱Ta下麦");
        button.setOnClickListener(v -> {
            //判断这个人目前是否有坑位 如果有
            boolean isHaveCoor = AvRoomDataManager.get().isOnMic(targetUid);
            if (isHaveCoor) {
                RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(targetUid));
                if (roomQueueInfo != null){
                    // The noble level resource is taken from the seat's chat-room member; when
                    // canKickMicroOrNot rejects it, a toast names the noble and nothing is sent.
                    String image = NobleUtil.getResource("level", roomQueueInfo.mChatRoomMember);
                    String name = NobleUtil.getNobleName(image);
                    if (!NobleUtil.canKickMicroOrNot(image)){
                        Toast.makeText(BasicConfig.INSTANCE.getAppContext(),"不能踢"+ name + "陛下哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // In KTV mode the kick waits for confirmation handled by ProgressMonitorBridge,
                // and this handler stops here.
                if (AvRoomDataManager.get().isOpenKTV()){
                    new DialogManager(context).showOkCancelDialog((CharSequence) "KTV模式下抱人下麦会删除ta演唱的歌,是否继续?",(CharSequence) "确定",(CharSequence) "取消",new ProgressMonitorBridge(this));
                    return;
                }
                // The down request is sent first; the kick message follows only when both the room
                // and the target's cached info exist, and the card closes only after that message
                // succeeds.
                int pos = AvRoomDataManager.get().getMicPosition(targetUid);
                IMNetEaseManager.get().downMicroPhoneBySdk(pos, null);
                RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                UserInfo targetUser = UserModel.get().getCacheUserInfoByUid(targetUid);
                if (roomInfo != null && targetUser != null) {
                    IMNetEaseManager.get()
                            .kickMicroPhoneBySdk(targetUid, targetUser.getNick(), roomInfo.getRoomId())
                            .subscribe(message -> {
                                KickModel.get().onSendRoomMessageSuccess(message);
                                dismiss();
                            }, e -> e.printStackTrace());
                }
            }
        });
        return button;
    }

    /**
     * Package-visible kick without the noble and KTV checks: a missing cached user gives an empty
     * nick, the nick is emoji-filtered, and the card closes whether or not a room is current.
     */
    final void kickFromMic() {
        int pos = AvRoomDataManager.get().getMicPosition(targetUid);
        IMNetEaseManager.get().downMicroPhoneBySdk(pos, null);
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            UserInfo targetUser = UserModel.get()
                    .getCacheUserInfoByUid(targetUid);
            String nick = targetUser != null ? EmojiFilter.filterEmoji(targetUser.getNick()) : "";
            IMNetEaseManager.get()
                    .kickMicroPhoneBySdk(targetUid, nick, roomInfo.getRoomId())
                    .subscribe(message -> {
                        KickModel.get().onSendRoomMessageSuccess(message);
                    }, Throwable::printStackTrace);
        }
        dismiss();
    }

}
