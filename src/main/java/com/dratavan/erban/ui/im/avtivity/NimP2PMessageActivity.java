/*
 * Runs a one-to-one chat screen on top of BaseMessageActivity. The message list comes from a
 * MessageFragment built from the launch extras. The toolbar shows the peer's name, an optional
 * badge image, an online-state subtitle and a tip when the peer is on the blacklist. onCreate
 * builds these, then registers observers for user info, contacts and blacklist, custom
 * notifications and online state; each observer refreshes the toolbar parts for this session, and
 * onDestroy unregisters them through the same helpers.
 */
package com.dratavan.erban.ui.im.avtivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CustomImageSpan;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * 点对点聊天界面
 */
public class NimP2PMessageActivity extends BaseMessageActivity {

    /**
     * Sessions with either of these numeric ids get no blacklist button; initBlackListButton
     * compares them as strings.
     */
    public static long noBlockUidOne = 90295478;
    public static long noBlockUidTwo = 90003989;

    private ImageView addBlackListView;

    /**
     * SINGLE_TOP with CLEAR_TOP reuses an instance of this screen rather than stacking a new copy.
     * The account extra is read again by the blacklist button and by the fragment.
     */
    public static void start(Context context, String contactId) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", NimUIKitImpl.commonP2PSessionCustomization);
        intent.setClass(context, NimP2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * True from onResume until onStop; custom notifications show toasts only in that span.
     */
    private boolean isResumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBlackListButton();
        initTitle();
        refreshOnlineState();
        // Registration comes after the toolbar is built, because the observers only refresh what
        // initTitle and refreshOnlineState set up.
        registerObservers(true);
        registerOnlineStateObserver(true);
    }

    private void initBlackListButton() {
        // For these ids the method returns before the button is looked up, so its visibility stays
        // as the layout defines it.
        if (sessionId.equals(String.valueOf(noBlockUidTwo)) || Objects.equals(sessionId, String.valueOf(noBlockUidOne))) {
            return;
        }
        addBlackListView = findViewById(R.id.iv_add_black_list);
        addBlackListView.setVisibility(View.VISIBLE);
        addBlackListView.setOnClickListener(v -> {
            AddBlackListActivity.start(NimP2PMessageActivity.this, getIntent().getStringExtra("account"));
        });
    }

    @Override
    protected void onDestroy() {
        // Both calls pass false to the same helpers used in onCreate, so each listener added there
        // is removed.
        super.onDestroy();
        registerObservers(false);
        registerOnlineStateObserver(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
    }

    private void initTitle() {

        // sessionId must parse as a long here, otherwise Long.valueOf throws
        // NumberFormatException.
        UserInfo data = UserModel.get().getCacheUserInfoByUid(Long.valueOf(sessionId));
        Drawable drawable = Drawable.createFromPath(data != null && data.getNobleInfo() != null ? NobleUtil.getLocalResourcePath(data.getNobleInfo().getBadge()) : "");

        TextView textView = getToolBar().findViewById(R.id.tv_toolbar_title);
        // With a badge the title starts with one space that the image span over index 0 to 1
        // covers; for a badge and the name Tom, the text is a space followed by Tom, with the
        // badge drawn over the space.
        String title = ((drawable != null ? " " : "") + UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
        if (drawable != null) {
            // The badge is drawn as a square whose side is the badge_tab_category_height
            // dimension.
            int spanHeight = (int) getResources().getDimension(R.dimen.badge_tab_category_height);
            drawable.setBounds(0, 0, spanHeight, spanHeight);
            CustomImageSpan imageSpan = new CustomImageSpan(drawable);
            spannableStringBuilder.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableStringBuilder);
        textView.setVisibility(View.VISIBLE);
        Log.e("requestBuddyInfo", "requestBuddyInfo: " + title);
        // The activity title is cleared so that only the custom TextView shows the name.
        setTitle("");

        // 对方在黑名单中时显示提示
        TextView addBlackTip = getToolBar().findViewById(R.id.tv_add_black_tip);
        List<String> blackList = BlackListManager.getInstance().getBlackList2();
        // Hidden first because initTitle runs again on user info and blacklist changes, so a peer
        // taken off the list loses the tip.
        addBlackTip.setVisibility(View.GONE);
        if (!CollectionUtils.isEmpty(blackList)) {
            addBlackTip.setVisibility(blackList.contains(sessionId) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 注册/注销同步观察者
     */
    private void registerObservers(boolean register) {
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
        // One flag drives all three registrations, so register and unregister stay paired.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
        NimUIKit.getContactChangedObservable().registerObserver(contactObserver, register);
    }

    /**
     * 注册/注销在线状态变化观察者
     */
    private void registerOnlineStateObserver(boolean register) {
        // With online state disabled, neither registration nor unregistration happens.
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }
        NimUIKitImpl.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateObserver, register);
    }

    /**
     * 更新在线状态
     */
    private void refreshOnlineState() {
        if (NimUIKitImpl.enableOnlineState()) {
            setSubTitle(NimUIKitImpl.getOnlineStateContentProvider().getDetailDisplay(sessionId));
        }
    }

    private UserInfoObserver userInfoObserver;

    private void registerUserInfoObserver() {
        // Created once and kept, so unregisterUserInfoObserver passes the same instance that was
        // registered.
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    // Changes for other accounts are ignored.
                    if (accounts.contains(sessionId)) {
                        initTitle();
                    }
                }
            };
        }

        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, true);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, false);
        }
    }

    /**
     * The friend callbacks reset the activity title to the plain name, and the blacklist callbacks
     * rebuild the toolbar title and blacklist tip, whatever accounts are listed.
     */
    ContactChangedObserver contactObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            setTitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            setTitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            initTitle();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            initTitle();
        }
    };

    OnlineStateChangeObserver onlineStateObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            // 更新 toolbar
            if (accounts.contains(sessionId)) {
                refreshOnlineState();
            }
        }
    };

    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // Only notifications for this exact session and of type P2P are handled; another
            // session id or a different session type is dropped.
            if (!sessionId.equals(message.getSessionId()) || message.getSessionType() != SessionTypeEnum.P2P) {
                return;
            }

            handleCustomNotification(message);
        }
    };


    protected void handleCustomNotification(CustomNotification message) {
        // Notifications arriving outside onResume to onStop are dropped, not queued.
        if (!isResumed) {
            return;
        }

        String content = message.getContent();
        try {
            // The content must be JSON with an int field id: id 1 shows the typing toast, any
            // other value shows the raw content, and content that fails to parse is ignored by the
            // empty catch.
            JSONObject json = JSON.parseObject(content);
            int id = json.getIntValue("id");
            if (id == 1) {
                Toast.makeText(this, "对方正在输入...", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "command: " + content, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected MessageFragment createMessageFragment() {
        // Reuses the launch extras, including account and customization from start, and adds the
        // session type so the fragment opens a P2P session.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_p2p_message;
    }

    @Override
    protected void setupToolbar() {
        NimToolBarOptions options = new NimToolBarOptions();
        // Default toolbar options; the title text is filled in later by initTitle.
        setToolBar(R.id.toolbar, options);
    }
}
