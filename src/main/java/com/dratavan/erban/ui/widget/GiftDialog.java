/*
 * Bottom-sheet panel for sending gifts or magic effects to one room user or to the members on the
 * mic. A four-tab indicator switches the pager between normal gifts (0), magic (1), noble gifts
 * (2) and the knapsack (3). selectTab builds pages of eight items from the GiftModel or MagicModel
 * lists, and setGiftPages binds them, tracking the chosen item in selectedGift, selectedMagic and
 * selectedItem. The recipient is either a fixed targetUid or, when the dialog is opened from the
 * mic queue with the target on the mic or unset, a pick from the mic member list, where adapter
 * position 0 means everyone. Gift sends are handed to the GiftSendListener, while magic is sent
 * here through MagicModel, and the EventBus and Rx subscriptions made in onCreate are released in
 * onDetachedFromWindow.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.gift.dialog.GiftItemView;
import com.dratavan.erban.ui.gift.dialog.MagicItemView;
import com.dratavan.erban.ui.gift.dialog.PageIndicatorView;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.magicindicator.GiftIndicator;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.erban.ui.widget.recyclerview.decoration.GridSpacingDecoration2;
import com.dratavan.erban.utils.EmojiFilter;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.event.UpdateKnapEvent;
import com.dratavan.xchat_android_core.magic.MagicModel;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.magic.exception.MagicOutOfDateException;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.pay.event.UpdateWalletInfoEvent;
import com.dratavan.xchat_android_core.room.queue.bean.MicMemberInfo;
import com.dratavan.xchat_android_core.user.IUserModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.OtherUserInfoEvent;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.adapter.BaseListItem;
import com.dratavan.xchat_android_library.adapter.ListItem;
import com.dratavan.xchat_android_library.adapter.ListItemAdapter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//赠送礼物/魔法
public class GiftDialog extends BottomSheetDialog implements View.OnClickListener
        , MicAvatarAdapter.OnMicItemClickListener {
    private static boolean sShowDefault = true;
    /**
     * Pages of eight items built by the last non-magic selectTab call; onRecieveGiftKnapMsg walks
     * them to adjust knapsack counts in place.
     */
    private List<List<ListItem>> giftPages;
    private List<GiftInfo> giftList;
    private List<MagicInfo> magicList;
    private TextView giftNumberText;
    private String nickName;
    private String avatarUrl;
    /**
     * Recipient uid passed in at construction; 0 means no fixed recipient, which together with
     * fromMicQueue makes the dialog show the mic member list instead.
     */
    private long targetUid;
    private EditText messageEdit;
    /**
     * Quantity sent with each gift, 1 until a preset in the number popup is picked; magic sends do
     * not use it.
     */
    private int giftCount = 1;
    /**
     * Current gift choice; it is null on the magic tab or when the gift list is empty, and the
     * send button then does nothing.
     */
    private GiftInfo selectedGift;
    private MagicInfo selectedMagic;
    /**
     * Item currently highlighted in the pager, kept so its selected flag can be cleared when
     * another item is tapped.
     */
    private ListItem selectedItem;
    private GiftSendListener listener;
    private com.zyyoona7.lib.EasyPopup numberPopup;
    /**
     * Context given by the caller, used for toasts, activity starts and lifecycle binding instead
     * of the dialog's own context.
     */
    private Context context;
    private TextView goldText;
    //中间tab槽
    private GiftIndicator giftIndicator;
    private ViewPager giftPager;
    private PageIndicatorView pageIndicator;
    private CircleImageView avatarView;
    private TextView nickText;
    private View giftNumberLayout;
    private Button sendButton;
    private View sendContainer;
    private View sendMagicButton;
    /**
     * Subscriptions disposed in onDetachedFromWindow; knapDisposable is reassigned on each
     * UpdateKnapEvent.
     */
    private Disposable chatRoomEventDisposable, magicListDisposable, knapDisposable;
    private ImageView nobleIcon;
    /**
     * Mic members eligible to receive, filled once at construction; adapter position n maps to
     * index n - 1 here because position 0 is the all-members entry.
     */
    private List<MicMemberInfo> micMembers;
    private MicAvatarAdapter memberAdapter;
    /**
     * Entry for targetUid if that user is on the mic, preselected in the member list.
     */
    private MicMemberInfo selfMicMember;
    /**
     * fromMicQueue selects the mic-list flow; onMic records whether targetUid was on the mic when
     * the dialog was constructed and is not refreshed afterwards.
     */
    private boolean fromMicQueue, onMic;
    private RecyclerView avatarList;
    /**
     * Opens on the magic tab instead of the normal-gift tab.
     */
    private boolean startOnMagic;
    /**
     * When true, tab 1 (magic) is hidden.
     */
    private boolean showNoble;
    private View emptyLayout;

    /**
     * Must be set before sending; with no listener, gift sends, and magic sends outside the
     * mic-queue flow, do nothing and give no feedback.
     */
    public void setListener(GiftSendListener listener) {
        this.listener = listener;
    }

    /**
     * Defaults startOnMagic and showNoble to false.
     */
    public GiftDialog(Context context, long targetUid, boolean fromMicQueue) {
        this(context, targetUid, fromMicQueue, false);
    }

    public GiftDialog(@NonNull Context context, long targetUid, boolean fromMicQueue, boolean startOnMagic) {
        this(context, targetUid, fromMicQueue, startOnMagic, false);
    }

    /**
     * Snapshots the mic members and the target's mic state at construction; neither is refreshed
     * while the dialog is open, so a later mic change is not reflected.
     */
    public GiftDialog(@NonNull Context context, long targetUid, boolean fromMicQueue, boolean startOnMagic, boolean showNoble) {
        super(context, R.style.ErbanBottomSheetDialogDimFalse);
        this.context = context;
        this.targetUid = targetUid;
        micMembers = new ArrayList<>();
        micMembers.addAll(loadMicMembers(targetUid));
        this.fromMicQueue = fromMicQueue;
        this.startOnMagic = startOnMagic;
        this.showNoble = showNoble;
        /*
         * 判断送礼对象是否在麦上
         */
        onMic = AvRoomDataManager.get().checkIsOnMicByAccount(String.valueOf(this.targetUid));
    }

    /**
     * Builds recipients from the room's mic queue map, keyed by mic position. Seats with no
     * member, a member missing an account, nick or avatar, or an account for which isOwner is true
     * are skipped. The account is parsed with Long.valueOf, so it must be numeric. Example: seats
     * 1 and 3 hold complete members and seat 2 is empty, which gives two entries with mic
     * positions 1 and 3, in ascending key order.
     */
    private List<MicMemberInfo> loadMicMembers(long uid) {
        List<MicMemberInfo> micMembers = new ArrayList<>();
        //加载麦上 队友
        SparseArray<RoomQueueInfo> mMicQueueMemberMap = AvRoomDataManager.get().mMicQueueMemberMap;
        // A null map is treated as having no seats, giving an empty list.
        if (mMicQueueMemberMap == null)
            mMicQueueMemberMap = new SparseArray<>();
        for (int i = 0; i < mMicQueueMemberMap.size(); i++) {
            MicMemberInfo memberInfo = new MicMemberInfo();
            RoomQueueInfo queueInfo = mMicQueueMemberMap.get(mMicQueueMemberMap.keyAt(i));
            ChatRoomMember chatRoomMember = queueInfo.mChatRoomMember;
            if (chatRoomMember == null) {
                continue;
            }
            if (TextUtils.isEmpty(chatRoomMember.getAccount())
                    || TextUtils.isEmpty(chatRoomMember.getNick())
                    || TextUtils.isEmpty(chatRoomMember.getAvatar())
                    || AvRoomDataManager.get().isOwner(chatRoomMember.getAccount())) {
                continue;
            }
            if (String.valueOf(uid).equals(chatRoomMember.getAccount())) {//记下送礼对象本人,用于默认选中
                selfMicMember = memberInfo;
            }
            if (AvRoomDataManager.get().isRoomOwner(chatRoomMember.getAccount()))
                memberInfo.setRoomOwnner(true);
            memberInfo.setNick(chatRoomMember.getNick());
            memberInfo.setAvatar(chatRoomMember.getAvatar());
            memberInfo.setMicPosition(mMicQueueMemberMap.keyAt(i));
            memberInfo.setUid(Long.valueOf(chatRoomMember.getAccount()));
            memberInfo.setGender(queueInfo.gender);
            micMembers.add(memberInfo);
        }
        return micMembers;

    }



    /**
     * Order matters here: the layout must be set before bindViews and findViewById can find
     * anything, and the EventBus registration is paired with the unregister in
     * onDetachedFromWindow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_bottom_gift);
        bindViews(findViewById(R.id.ll_dialog_bottom_gift));
        // The sheet container comes from the BottomSheetDialog's own layout; if it is absent, the
        // default behaviour applies.
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(false);
            // Opens whole: on a short screen the panel is taller than the collapsed peek.
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        // 让BottomSheetDialog全屏显示
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        /**
         * 注册聊天室事件监听
         */
        chatRoomEventDisposable = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(event -> onRoomEvent(event));
    }

    /**
     * Only event code 54 is handled, by showing the expired-gift toast; all other codes are
     * ignored.
     */
    private void onRoomEvent(RoomEvent event) {
        switch (event.getEvent()) {
            case 54://礼物过期
                showExpiredToast();
                break;

        }
    }

    /**
     * Wires every control, then draws the starting tab, shows the balance, picks the recipient
     * mode and starts the magic list and knapsack loads. selectTab is called only after every view
     * it touches (pager, page indicator, empty layout, send container, magic button, message box)
     * has been found, because it uses them directly.
     */
    private void bindViews(View contentView) {
        contentView.findViewById(R.id.tv_recharge).setOnClickListener(this);
        sendButton = contentView.findViewById(R.id.btn_send);
        emptyLayout = contentView.findViewById(R.id.layout_empty);
        sendButton.setOnClickListener(this);
        contentView.findViewById(R.id.gift_number_layout).setOnClickListener(this);
        // The popup's number buttons also route to onClick.
        initNumberPopup();
        giftNumberLayout = contentView.findViewById(R.id.gift_number_layout);
        List<String> strings = new ArrayList<>();
        strings.add("普通礼物");
        strings.add("魔法");
        strings.add("贵族礼物");
        strings.add("背包");
        // The tab order fixes the indices used everywhere else: 0 normal gifts, 1 magic, 2 noble
        // gifts, 3 knapsack.
        giftIndicator = contentView.findViewById(R.id.gift_indicator);
        giftIndicator.initTabs(strings, context.getResources().getColor(R.color.white_transparent_40), context.getResources().getColor(R.color.white));
        // Each tab tap redraws the pager through selectTab on the main thread.
        giftIndicator.getTabSelectedObservable().subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onTabSelected((Integer) o);
                    }

                    public void onTabSelected(Integer integer) throws Exception {
                        selectTab(integer);
                    }
                });
        if (startOnMagic)
            giftIndicator.setPosition(1);
        else
            giftIndicator.setPosition(0);
        if (showNoble) {
            giftIndicator.hideTab(1);
        } else {
            giftIndicator.showTab(1);
        }
        giftPager = contentView.findViewById(R.id.gridView);
        pageIndicator = contentView.findViewById(R.id.indicator);
        // Stays hidden until setGiftPages finds more than one page.
        pageIndicator.setVisibility(View.INVISIBLE);
        goldText = contentView.findViewById(R.id.text_gold);
        giftNumberText = contentView.findViewById(R.id.gift_number_text);
        avatarView = contentView.findViewById(R.id.avatar);
        nickText = contentView.findViewById(R.id.nick);
        avatarList = contentView.findViewById(R.id.avatar_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        avatarList.setLayoutManager(layoutManager);
        avatarList.addItemDecoration(new GridSpacingDecoration2(DensityUtil.dp2px(context, 10), false, true));

        nobleIcon = contentView.findViewById(R.id.iv_open_noble);
        messageEdit = contentView.findViewById(R.id.et_gift_message);
        nobleIcon.setOnClickListener(this);

        sendContainer = contentView.findViewById(R.id.send_container);
        sendMagicButton = contentView.findViewById(R.id.btn_sendMagic);
        sendMagicButton.setOnClickListener(this);

        // magicList is still null here, so starting on the magic tab shows the empty state until
        // the load at the end of this method calls selectTab(1) again.
        selectTab(giftIndicator.getCurrentPosition());


        showWalletGold(PayModel.get().getCurrentWalletInfo());
        long uid = AuthModel.get().getCurrentUid();
        UserInfo userInfo = UserModel.get().getCacheUserInfoByUid(uid);
        // The noble entry icon is hidden for users whose noble level is above 0; if the current
        // user is not cached, the icon keeps its layout default.
        if (userInfo != null) {
            if (null != userInfo.getNobleInfo() && userInfo.getNobleInfo().getLevel() > 0) {
                nobleIcon.setVisibility(View.GONE);
            } else {
                nobleIcon.setVisibility(View.VISIBLE);

            }
        }
        View descLayout = contentView.findViewById(R.id.desc_layout);
        View descListLayout = contentView.findViewById(R.id.desc_list_layout);
        /**
         * 从麦序进入且对象在麦上或未指定对象时,从麦序列表选择
         */
        if (fromMicQueue && (onMic || targetUid == 0)) {
            descListLayout.setVisibility(View.VISIBLE);
            descLayout.setVisibility(View.GONE);
            // With no eligible members no adapter is set, and both send handlers then report that
            // nobody is on the mic.
            if (micMembers != null && micMembers.size() > 0) {
                memberAdapter = new MicAvatarAdapter(getContext());
                memberAdapter.setMicList(micMembers);
                memberAdapter.setOnItemClickListener(GiftDialog.this);
                avatarList.setAdapter(memberAdapter);
                if (selfMicMember != null) {
                    // The adapter's position 0 is the all-members entry, so the member list index
                    // is shifted by one.
                    int index = micMembers.indexOf(selfMicMember);
                    if (index >= 0)
                        memberAdapter.setSelectedPosition(index + 1);
                }
            }
        } else {
            descListLayout.setVisibility(View.INVISIBLE);
            descLayout.setVisibility(View.VISIBLE);
            // Uses the cached user when present and otherwise fetches it; the cached path is
            // scheduled on the main thread.
            Single<UserInfo> userInfoObservable = Single.just(UserModel.get())
                    .flatMap((Function<IUserModel, SingleSource<UserInfo>>) model -> {
                        UserInfo cacheUserInfoByUid = model.getCacheUserInfoByUid(targetUid);
                        if (null != cacheUserInfoByUid) {
                            return Single.just(cacheUserInfoByUid)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread());
                        } else {
                            return model.requestUserInfo(targetUid);
                        }
                    });
            // Binding to the activity lifecycle disposes the request if the activity ends before
            // it completes; other contexts get no such binding.
            if (context instanceof RxAppCompatActivity) {
                userInfoObservable = userInfoObservable
                        .compose(((RxAppCompatActivity) context).bindToLifecycle());
            }
            userInfoObservable.subscribe(info -> {
                nickText.setText(EmojiFilter.filterEmoji(info.getNick()));
                ImageLoader.loadImage(context, info.getAvatar(), avatarView);
            }, throwable -> throwable.printStackTrace());

        }
        // A message longer than 15 characters after trimming disables the send button and shows
        // the limit toast on every edit until it is shortened; for example, 16 letters disables it
        // and deleting one re-enables it.
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 15) {
                    ToastUtils.show(getContext().getString(R.string.tips_input_gift_message_limit));
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });
        // Refreshes the knapsack list from the server; the result is discarded here, and selectTab
        // reads the knapsack through getKnapList instead.
        GiftModel.get().requestKnapGiftInfos().subscribe(result -> { }, throwable -> throwable.printStackTrace());

        // The magic list arrives asynchronously; the pager is redrawn only if the magic tab is
        // showing at that moment, and otherwise the list waits for the next selectTab(1).
        magicListDisposable = MagicModel.get().getRemoteMagicList()
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onMagicListLoaded((List<MagicInfo>) o);
                    }

                    public void onMagicListLoaded(List<MagicInfo> magics) throws Exception {
                        magicList = magics;
                        if (giftIndicator.getCurrentPosition() == 1) {
                            selectTab(1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }


    /**
     * A null wallet leaves the previous text in place. The label is HTML so the prefix can have
     * its own colour.
     */
    private void showWalletGold(WalletInfo walletInfo) {
        if (walletInfo != null) {
            String textFormat = "<font color='#7FFFFFFF'>余额: </font>" +
                    getContext().getString(R.string.gold_num_text, walletInfo.getGoldNum());
            goldText.setText(Html.fromHtml(textFormat));
        }
    }

    /**
     * Draws the magic tab: it swaps the gift send controls for the magic button, clears the gift
     * choice and preselects the first magic, which matches the item buildGiftPages marks as
     * selected. It also recomputes whether the noble tab is shown, as selectTab does for the other
     * tabs.
     */
    private void refreshGiftPanel() {
        sendMagicButton.setVisibility(View.VISIBLE);
        sendContainer.setVisibility(View.GONE);
        selectedGift = null;
        if (CollectionUtils.isEmpty(getNobleGifts())) {
            giftIndicator.hideTab(2);
        } else {
            giftIndicator.showTab(2);
        }
        if (CollectionUtils.isEmpty(magicList)) {
            showEmptyState();
        } else {
            selectedMagic = magicList.get(0);
            messageEdit.setVisibility(View.GONE);
            setGiftPages(buildGiftPages(context, magicList, false, 8));
        }
    }

    /**
     * Any position other than 1 draws a gift list, and a value outside 0, 2 and 3 keeps the
     * previous giftList. The first gift is preselected and the message box follows its isSendMsg
     * flag. Both gift lists are recomputed from GiftModel on each call.
     */
    private void selectTab(int position) {
        if (position == 1) {
            refreshGiftPanel();
            return;
        } else {
            sendMagicButton.setVisibility(View.GONE);
            sendContainer.setVisibility(View.VISIBLE);
            selectedMagic = null;
        }
        List<GiftInfo> normalGifts = getNormalGifts();
        List<GiftInfo> nobleGifts = getNobleGifts();
        List<GiftInfo> knapGifts = GiftModel.get().getKnapList();
        if (position == 3) {
            giftList = knapGifts;
        } else if (position == 2) {
            giftList = nobleGifts;
        } else if (position == 0) {
            giftList = normalGifts;
        }
        // The noble tab is hidden whenever there are no noble gifts, including while it is the tab
        // being drawn.
        if (CollectionUtils.isEmpty(nobleGifts)) {
            giftIndicator.hideTab(2);
        } else {
            giftIndicator.showTab(2);
        }
        boolean fromKnap = position == 3;
        if (CollectionUtils.isEmpty(giftList)) {
            selectedGift = null;
            showEmptyState();
        } else {
            selectedGift = giftList.get(0);
            messageEdit.setVisibility(selectedGift.isSendMsg() ? View.VISIBLE : View.GONE);
            // Only gift pages are stored in giftPages, for later knapsack count updates.
            giftPages = buildGiftPages(context, giftList, fromKnap, 8);
            setGiftPages(giftPages);
        }
    }

    /**
     * Also hides the message box, since no gift is selected.
     */
    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        giftPager.setVisibility(View.INVISIBLE);
        messageEdit.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * An empty page list is ignored, leaving the previous pager content. Otherwise the pager gets
     * a new adapter on each call, with one four-column grid RecyclerView per page. The first item
     * of page 0 becomes selectedItem, matching the flag buildGiftPages set on it.
     */
    private void setGiftPages(final List<List<ListItem>> pages) {
        if (!CollectionUtils.isEmpty(pages)) {
            pageIndicator.initIndicator(pages.size());
            pageIndicator.setSelectedPage(0);
            emptyLayout.setVisibility(View.GONE);
            giftPager.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(pages.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            // Page views are cached by position and reused when the pager instantiates the same
            // page again.
            final SparseArray<RecyclerView> views = new SparseArray<>();
            selectedItem = pages.get(0).get(0);
            giftPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return pages.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                    RecyclerView view;
                    ListItemAdapter adapter;
                    // A new grid view is made only the first time a page is shown; later calls
                    // refill the cached view's adapter.
                    if (views.get(position) == null) {
                        view = new RecyclerView(context);
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        view.setLayoutManager(new GridLayoutManager(context, 4));
                        adapter = new ListItemAdapter(8, true);
                        view.setAdapter(adapter);
                        views.put(position, view);
                    } else {
                        view = views.get(position);
                        adapter = (ListItemAdapter) view.getAdapter();
                    }
                    // Clearing before adding prevents duplicate items when a cached page is
                    // instantiated again.
                    adapter.clear();
                    adapter.addItems(pages.get(position));
                    // Tapping an item moves the highlight: the old item's flag is cleared only if
                    // it is the same kind, then the tapped item's flag is set and it becomes the
                    // current gift or magic. For gifts, the message box is shown only if that gift
                    // allows a message.
                    adapter.setOnItemClickListener(new ListItemAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(ListItem item) {
                            if (item instanceof GiftItemView) {
                                GiftItemView giftItemView = (GiftItemView) item;
                                if (giftItemView.info.isSendMsg()) {
                                    messageEdit.setVisibility(View.VISIBLE);
                                } else {
                                    messageEdit.setVisibility(View.GONE);
                                }
                                if (selectedItem != null) {
                                    if (selectedItem instanceof GiftItemView) {
                                        ((GiftItemView) selectedItem).selected.set(false);
                                    }
                                }
                                giftItemView.selected.set(true);
                                selectedItem = item;
                                selectedGift = giftItemView.info;
                            } else if (item instanceof MagicItemView) {
                                MagicItemView magicItemView = (MagicItemView) item;
                                if (selectedItem != null) {
                                    if (selectedItem instanceof MagicItemView) {
                                        ((MagicItemView) selectedItem).selected.set(false);
                                    }
                                }
                                magicItemView.selected.set(true);
                                selectedItem = item;
                                selectedMagic = magicItemView.info;
                            }
                        }
                    });
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    // The view stays in the cache; only its items and its place in the container
                    // are dropped, and instantiateItem refills it.
                    RecyclerView view = views.get(position);
                    ListItemAdapter adapter = (ListItemAdapter) view.getAdapter();
                    adapter.getItems().clear();
                    container.removeView(view);
                }
            });
            // Listeners from earlier tab switches are removed so that only the current page list
            // drives the indicator.
            giftPager.clearOnPageChangeListeners();
            giftPager.addOnPageChangeListener(new SimplePageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (pages.size() > 1)
                        pageIndicator.setSelectedPage(position);
                }
            });
        }
    }

    /**
     * Keeps every gift except noble gifts with a non-zero level. Example: a noble gift at level 0
     * stays here and, because getNobleGifts takes any noble gift, also appears on the noble tab; a
     * noble gift at level 3 appears only there.
     */
    private List<GiftInfo> getNormalGifts() {
        List<GiftInfo> allGifts = GiftModel.get().getGiftInfosByType();
        List<GiftInfo> normalGifts = new ArrayList<>();
        if (!CollectionUtils.isEmpty(allGifts)) {
            for (int i = 0; i < allGifts.size(); i++) {
                GiftInfo giftInfo = allGifts.get(i);
                if (giftInfo.isNobleGift() && giftInfo.getLevel() != 0) {
                    continue;
                }
                normalGifts.add(giftInfo);
            }
        }
        return normalGifts;
    }

    /**
     * Takes gifts that are flagged noble or have a level above 0, so a non-noble gift at level 2
     * appears here and also in getNormalGifts.
     */
    private List<GiftInfo> getNobleGifts() {
        List<GiftInfo> allGifts = GiftModel.get().getGiftInfosByType();
        List<GiftInfo> nobleGifts = new ArrayList<>();
        for (int i = 0; i < allGifts.size(); i++) {
            GiftInfo giftInfo = allGifts.get(i);
            if (giftInfo.isNobleGift() || giftInfo.getLevel() > 0) {
                nobleGifts.add(giftInfo);
            }
        }
        return nobleGifts;
    }

    /**
     * Builds the quantity popup once; each preset button goes through onClick to setGiftNumber.
     */
    private void initNumberPopup() {
        numberPopup = new com.zyyoona7.lib.EasyPopup(getContext())
                .setContentView(R.layout.dialog_gift_number)
                .setFocusAndOutsideEnable(true)
                .createPopup();
        numberPopup.getView(R.id.number_1).setOnClickListener(this);
        numberPopup.getView(R.id.number_10).setOnClickListener(this);
        numberPopup.getView(R.id.number_66).setOnClickListener(this);
        numberPopup.getView(R.id.number_99).setOnClickListener(this);
        numberPopup.getView(R.id.number_188).setOnClickListener(this);
        numberPopup.getView(R.id.number_520).setOnClickListener(this);
        numberPopup.getView(R.id.number_1314).setOnClickListener(this);
    }

    /**
     * Handles every click in the dialog and in its number popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open_noble:
                String param = "";
                // Passes the selected gift's level as nobleId, so level 3 gives ?nobleId=3;
                // otherwise the page opens without a parameter.
                if (null != selectedGift && selectedGift.getLevel() > 0) {
                    param = "?nobleId=" + selectedGift.getLevel();
                }
                CommonWebViewActivity.start(context, UriProvider.getNobleIntroducePage() + param);
                break;
            case R.id.tv_recharge:
                ChargeActivity.start(getContext());
                dismiss();
                break;
            case R.id.gift_number_layout:
                showNumberPopup();
                break;
            case R.id.btn_send:
                // Sending needs an IM login; without one, a network-error toast is shown and
                // nothing is sent.
                if (!AuthModel.get().isImLogin()) {
                    ToastUtils.show("网络异常，请重试！");
                    return;
                }
                if (selectedGift == null) {
                    break;
                } else {
                    if (listener != null) {
                        // Null when the gift takes no message; an empty string means only
                        // whitespace was typed, which is refused just below.
                        String content = getMessageText();
                        if (Objects.equals(content, "")) {
                            Toast.makeText(context, "请输入喊话内容", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Outside the mic-list flow the fixed targetUid receives the gift; the
                        // fromKnap flag is true only on tab 3.
                        if (!fromMicQueue) {//非麦序列表
                            listener.onSendGiftBtnClick(selectedGift, targetUid, giftCount, content, giftIndicator.getCurrentPosition() == 3);
                            messageEdit.setText("");
                        } else {
                            /*
                             * 从麦序列表进来
                             */
                            if (onMic || targetUid <= 0) {
                                // Position 0 sends to all mic members at once through the list
                                // overload.
                                if (memberAdapter != null && memberAdapter.getSelectedPosition() == 0) {
                                    //送全麦
                                    if (giftIndicator.getCurrentPosition() == 3) {
                                        // A knapsack send to everyone needs giftCount times the
                                        // member count; for example, 10 each to 3 members needs
                                        // 30, so a stock of 25 is refused.
                                        int totalSendBagGift = giftCount * micMembers.size();
                                        if (totalSendBagGift > selectedGift.getCount()) {
                                            Toast.makeText(context, "礼物数量不足", Toast.LENGTH_SHORT).show();
                                            break;
                                        }
                                    }
                                    listener.onSendGiftBtnClick(selectedGift, micMembers, giftCount, content, giftIndicator.getCurrentPosition() == 3);
                                    messageEdit.setText("");
                                } else if (memberAdapter != null && memberAdapter.getSelectedPosition() > 0) {
                                    // Positions above 0 map to micMembers at position - 1.
                                    MicMemberInfo micMemberInfo = micMembers.get(memberAdapter.getSelectedPosition() - 1);
                                    listener.onSendGiftBtnClick(selectedGift, micMemberInfo.getUid(), giftCount, content, giftIndicator.getCurrentPosition() == 3);
                                    messageEdit.setText("");
                                } else if (micMembers.size() == 0) {
                                    Toast.makeText(context, "暂无成员在麦上", Toast.LENGTH_SHORT).show();
                                    dismiss();
                                    break;
                                } else {
                                    Toast.makeText(context, "请选择送礼物的人", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            } else {
                                /*
                                 * 送麦下
                                 */
                                listener.onSendGiftBtnClick(selectedGift, targetUid, giftCount, content, giftIndicator.getCurrentPosition() == 3);
                                messageEdit.setText("");
                            }
                        }
                    }
                }
                break;
            case R.id.btn_sendMagic:
                if (!AuthModel.get().isImLogin()) {
                    ToastUtils.show("网络异常，请重试！");
                    return;
                }
                // A null selectedMagic, as with an empty magic list, makes the magic button do
                // nothing.
                if (selectedMagic != null) {
                    if (!fromMicQueue) {
                        if (listener != null) {
                            listener.onSendMagicBtnClick(selectedMagic, targetUid);
                        }
                    } else {
                        // In the mic-list flow, magic is sent here through MagicModel rather than
                        // through the listener.
                        if (onMic || targetUid <= 0) {
                            //对象在麦上或未指定对象
                            if (memberAdapter != null && micMembers.size() != 0) {
                                MicMemberInfo selectedMicInfo = memberAdapter.getSelectedMicInfo();
                                if (selectedMicInfo == null) {
                                    Toast.makeText(context, "请选择要送魔法的人", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                // The all-members entry sends one request covering every mic
                                // member, and the member count scales the local gold deduction.
                                if (selectedMicInfo.isAllMember()) {
                                    sendAllMagic(selectedMagic, micMembers.size());
                                } else {
                                    sendSingleMagic(selectedMagic, selectedMicInfo.getUid());
                                }

                            } else {
                                Toast.makeText(context, "暂无成员在麦上", Toast.LENGTH_SHORT).show();
                                dismiss();
                                break;
                            }
                        } else {
                            //对象在麦下
                            sendSingleMagic(selectedMagic, targetUid);
                        }
                    }

                }
                break;
            case R.id.number_1:
                setGiftNumber(1);
                break;
            case R.id.number_10:
                setGiftNumber(10);
                break;
            case R.id.number_66:
                setGiftNumber(66);
                break;
            case R.id.number_99:
                setGiftNumber(99);
                break;
            case R.id.number_188:
                setGiftNumber(188);
                break;
            case R.id.number_520:
                setGiftNumber(520);
                break;
            case R.id.number_1314:
                setGiftNumber(1314);
                break;
        }
    }

    /**
     * Sends one magic to every mic member in a single request. On success the local balance drops
     * by price times count, so price 20 to 4 members deducts 80, and the returned message is
     * posted to the room. A balance error opens the recharge prompt, an expired magic shows the
     * error's own text, and other errors are only logged.
     */
    private void sendAllMagic(MagicInfo magic, int count) {
        List<Long> uids = new ArrayList<>();
        for (MicMemberInfo info : micMembers) {
            uids.add(info.getUid());
        }
        MagicModel.get().sendAllMicMagic(magic.getMagicId(), uids)
                .subscribe((info, throwable) -> {
                    if (null != info) {
                        PayModel.get().minusGold(magic.getPrice() * count);
                        MagicModel.get().sendMultiMagicMessage(info)
                                .subscribe((message, messageError) -> {
                                    onMagicSent(message, messageError);
                                });
                        System.out.println("发送成功");
                    } else {
                        if (throwable instanceof BalanceNotEnoughExeption) {
                            showRechargeDialog();
                        } else if (throwable instanceof MagicOutOfDateException) {
                            ToastUtils.show(throwable.getMessage());
                        } else {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same flow as sendAllMagic for one recipient, deducting a single price.
     */
    private void sendSingleMagic(MagicInfo magic, long uid) {
        MagicModel.get().sendMagic(magic.getMagicId(), uid)
                .subscribe((info, throwable) -> {
                    if (null != info) {
                        PayModel.get().minusGold(magic.getPrice());
                        MagicModel.get().sendSingleMagicMessage(info)
                                .subscribe((message, messageError) -> {
                                    onMagicSent(message, messageError);
                                });
                        System.out.println("发送成功");
                    } else {
                        if (throwable instanceof BalanceNotEnoughExeption) {
                            showRechargeDialog();
                        } else if (throwable instanceof MagicOutOfDateException) {
                            ToastUtils.show(throwable.getMessage());
                        } else {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The OK action of this prompt starts the charge screen.
     */
    private void showRechargeDialog() {
        DialogManager dialogManager = new DialogManager(context);
        dialogManager.showOkCancelDialog("余额不足，是否充值", true,
                new DialogManager.DialogActionListener() {
                    @Override
                    public void onOk() {
                        ChargeActivity.start(context);
                    }
                });
    }

    /**
     * On success the sent message is added to the local room message list at once and the magic
     * model is told the send succeeded; a failure is only logged.
     */
    private void onMagicSent(ChatRoomMessage message, Throwable throwable) {
        if (message != null) {
            IMNetEaseManager.get().addMessagesImmediately(message);
            MagicModel.get().onSendRoomMessageSuccess(message);
        } else {
            throwable.printStackTrace();
        }
    }

    /**
     * Only valid while a gift is selected. Returns null for gifts that take no message, the
     * default tip string when the box is empty, an empty string when it holds only whitespace, and
     * otherwise the trimmed text; so "  hi " gives "hi" and "   " gives "".
     */
    private String getMessageText() {
        if (!selectedGift.isSendMsg()) {
            return null;
        }
        return messageEdit.getText().toString().length() == 0 ? getContext().getString(R.string.tips_input_gift_message) :
                Objects.equals(messageEdit.getText().toString().trim(), "") ? "" : messageEdit.getText().toString().trim();
    }

    /**
     * The count stays in effect for later sends, including after tab switches, until another
     * preset is picked.
     */
    private void setGiftNumber(int number) {
        giftCount = number;
        giftNumberText.setText("" + giftCount);
        numberPopup.dismiss();
    }

    /**
     * Places the popup at the number control with a y offset of minus 11 dp.
     */
    private void showNumberPopup() {
        numberPopup.showAtAnchorView(giftNumberLayout, 1, 3, 0, -DensityUtil.dp2px(context, 11));
    }

    /**
     * Undoes the work of onCreate: it unregisters from EventBus and disposes every stored
     * subscription, setting each field to null.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (null != chatRoomEventDisposable) {
            chatRoomEventDisposable.dispose();
            chatRoomEventDisposable = null;
        }
        if (null != magicListDisposable) {
            magicListDisposable.dispose();
            magicListDisposable = null;
        }
        if (null != knapDisposable) {
            knapDisposable.dispose();
            knapDisposable = null;
        }
    }

    /**
     * Reads the current wallet from PayModel rather than from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletInfoUpdate(UpdateWalletInfoEvent event) {
        showWalletGold(PayModel.get().getCurrentWalletInfo());
    }

    /**
     * Reloads the knapsack from the server. If the knapsack tab is showing, it also subtracts the
     * sent number from the matching item's count in place and redraws that item; for example, a
     * count of 5 with sendNumber 2 gives 3. Scanning a page stops at the first match, and a
     * non-gift item ends the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecieveGiftKnapMsg(UpdateKnapEvent event) {
        knapDisposable = GiftModel.get()
                .requestKnapGiftInfos()
                .compose(RxHelper.handleSchedulers())
                .subscribe(result -> { }, throwable -> throwable.printStackTrace());
        if (giftIndicator.getCurrentPosition() == 3) {
            // 在背包
            int giftId = event.getGiftId();
            int sendNumber = event.getSendNumber();
            if (!CollectionUtils.isEmpty(giftPages)) {
                for (List<ListItem> pages : giftPages) {
                    for (ListItem item : pages) {
                        if (item instanceof GiftItemView) {
                            GiftItemView giftItemView = (GiftItemView) item;
                            if (giftItemView.info.getGiftId() == giftId) {
                                giftItemView.info.setCount(giftItemView.info.getCount() - sendNumber);
                                giftItemView.refresh();
                                break;
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }

    private void showExpiredToast() {
        // 对话框的getContext()是主题包装后的上下文,这里使用传入的上下文
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).toast("该礼物已过期");
        }
    }

    /**
     * Updates the header only for the dialog's own target; events about other users are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserInfo(OtherUserInfoEvent infoEvent) {
        UserInfo info = infoEvent.getData();
        if (info.getUid() == targetUid) {
            nickName = info.getNick();
            avatarUrl = info.getAvatar();
            nickText.setText(nickName);
            ImageLoader.loadImage(context, avatarUrl, avatarView);
        }
    }

    /**
     * Callbacks for the actual gift and magic sends; fromKnap is true when the knapsack tab was
     * active.
     */
    public interface GiftSendListener {
        void onSendGiftBtnClick(GiftInfo giftInfo, long sendToUid, int giftNum, String content, boolean fromKnap);

        void onSendMagicBtnClick(MagicInfo magicInfo, long sendToUid);

        void onSendGiftBtnClick(GiftInfo giftInfo, List<MicMemberInfo> list, int giftNum, String content, boolean fromKnap);
    }

    /**
     * Keeps the tapped avatar in view.
     */
    @Override
    public void onMicSelected(int position) {
        avatarList.smoothScrollToPosition(position);
    }

    /**
     * Splits items into pages of pageSize, wrapping each item as a gift or magic list item; items
     * of any other type are dropped. Only the very first item is built as selected. Example: 10
     * gifts with pageSize 8 give pages of 8 and 2, and item 8 opens the second page.
     */
    private static <T> List<List<ListItem>> buildGiftPages(Context context, List<T> items, boolean fromKnap, int pageSize) {
        List<List<ListItem>> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                List<ListItem> pageList = null;
                if (i % pageSize == 0) {
                    pageList = new ArrayList<>();
                    result.add(pageList);
                } else if (result.size() > 0) {
                    pageList = result.get(result.size() - 1);
                }
                BaseListItem item = null;
                if (items.get(i) instanceof GiftInfo) {
                    item = createGiftItem(context, (GiftInfo) items.get(i), i == 0, fromKnap);
                } else if (items.get(i) instanceof MagicInfo) {
                    item = createMagicItem(context, (MagicInfo) items.get(i), i == 0);
                }
                if (item != null && pageList != null)
                    pageList.add(item);
            }
        }
        return result;
    }

    private static GiftItemView createGiftItem(Context context, GiftInfo info, boolean selected, boolean formKnap) {
        return new GiftItemView(context, info, selected, formKnap);
    }

    private static MagicItemView createMagicItem(Context context, MagicInfo info, boolean selected) {
        return new MagicItemView(context, info, selected);
    }
}
