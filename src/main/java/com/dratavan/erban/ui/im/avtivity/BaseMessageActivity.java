/*
 * Base for chat screens. Subclasses supply the layout, toolbar and message fragment, and this
 * class adds custom toolbar buttons from the intent's customization. It forwards back presses and
 * activity results to the fragment and observes server-wide broadcasts from onCreate to onDestroy.
 * A broadcast is JSON whose body holds a protocol: gift notices are queued and shown one dialog at
 * a time, and noble open or renew notices become a bold-highlighted notice dialog. The resumed
 * flag limits gift notices to a visible screen, and onDestroy closes open dialogs and unregisters
 * the observer.
 */
package com.dratavan.erban.ui.im.avtivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.orhanobut.logger.Logger;
import com.dratavan.erban.R;
import com.dratavan.erban.monsterhunting.MonsterHuntingActivity;
import com.dratavan.erban.ui.login.AddUserInfoActivity;
import com.dratavan.erban.ui.widget.dialog.AllServiceDialog;
import com.dratavan.erban.ui.widget.dialog.AllServiceLevelOneDialog;
import com.dratavan.erban.ui.widget.dialog.AllServiceLevelThreeDialog;
import com.dratavan.erban.ui.widget.dialog.AllServiceLevelTwoDialog;
import com.dratavan.erban.ui.widget.dialog.NoticeDialog;
import com.dratavan.xchat_android_core.bean.BaseProtocol;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleProtocol;
import com.dratavan.xchat_android_library.utils.ActivityStateUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 聊天页activity基类
 */
public abstract class BaseMessageActivity extends UI {

    /**
     * The head is the notice being shown. The queue is created lazily on the first accepted gift
     * broadcast, and entries leave from the head when a notice is dismissed.
     */
    private volatile LinkedList<AllServiceGiftProtocol.DataBean> giftQueue;
    private BroadcastObserver broadcastObserver;
    private Dialog giftDialog;
    private NoticeDialog noticeDialog;

    protected String sessionId;
    private SessionCustomization customization;
    private MessageFragment messageFragment;

    /**
     * True between onResume and onPause; gift broadcasts arriving at other times are dropped.
     */
    private boolean resumed;

    /**
     * The same observer instance is kept so that unregistering with false removes exactly what was
     * registered.
     */
    private void registerBroadcastObserver(boolean register) {
        if (broadcastObserver == null) {
            broadcastObserver = new BroadcastObserver(this);
        }
        NIMSDK.getMsgServiceObserve().observeBroadcastMessage(broadcastObserver, register);
    }

    /**
     * Static and holding only a weak reference, so the SDK's registration does not keep a
     * destroyed activity in memory.
     */
    public static class BroadcastObserver implements Observer<BroadcastMessage> {

        private WeakReference<BaseMessageActivity> mReference;

        public BroadcastObserver(BaseMessageActivity activity) {
            mReference = new WeakReference<BaseMessageActivity>(activity);
        }

        @Override
        public void onEvent(BroadcastMessage broadcastMessage) {
            if (broadcastMessage == null) {
                return;
            }
            String content = broadcastMessage.getContent();
            Logger.i("全局广播:" + content);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            BaseMessageActivity baseMessageActivity = mReference.get();
            if (baseMessageActivity == null) {
                return;
            }
            // Broadcasts arriving after finish or destroy are dropped; content that is not JSON,
            // or lacks a non-empty "body" string, never reaches handleProtocol.
            if (baseMessageActivity.isActivityAlive()) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = JSON.parseObject(content);
                } catch (Exception e) {
                    // ignore
                }
                if (jsonObject != null && jsonObject.containsKey("body")) {
                    String body = jsonObject.getString("body");
                    if (!TextUtils.isEmpty(body)) {
                        baseMessageActivity.handleProtocol(body);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // setupToolbar runs before initCustomization, which looks up the toolbar for custom
        // buttons; the buttons are skipped if it is null.
        setupToolbar();
        initCustomization();
        // The fragment returned by switchContent is kept for back-press and activity-result
        // forwarding.
        messageFragment = (MessageFragment) switchContent(createMessageFragment());
        // Registration lasts until onDestroy, so broadcasts are still observed while paused; the
        // resumed flag filters gift notices.
        registerBroadcastObserver(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dismiss listener is removed first so this dismissal does not advance the queue and
        // open another dialog on a destroyed activity.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.setOnDismissListener(null);
            giftDialog.dismiss();
            giftDialog = null;
        }
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        registerBroadcastObserver(false);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the press first; the activity handles it only when the fragment does
        // not consume it.
        if (messageFragment == null || !messageFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private void initCustomization() {
        // The session id comes from the same "account" extra that the custom buttons receive when
        // clicked.
        sessionId = getIntent().getStringExtra("account");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        if (customization != null) {
            addCustomButtons(this, customization.buttons);
        }
    }

    private void addCustomButtons(UI activity, List<SessionCustomization.OptionsButton> buttons) {
        if (buttons == null || buttons.size() == 0) {
            return;
        }

        Toolbar toolbar = getToolBar();
        if (toolbar == null) {
            return;
        }

        // All buttons go into one inflated layout placed at the toolbar's right, each wrap-width,
        // full height and padded 10dp on both sides.
        LinearLayout buttonLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.nim_action_bar_custom_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for (final SessionCustomization.OptionsButton button : buttons) {
            ImageView buttonIcon = new ImageView(activity);
            buttonIcon.setImageResource(button.iconId);
            buttonIcon.setBackgroundResource(R.drawable.nim_nim_action_bar_button_selector);
            buttonIcon.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
            buttonIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button receives this activity, the clicked view and the session id read
                    // at click time.
                    button.onClick(BaseMessageActivity.this, v, sessionId);
                }
            });
            buttonLayout.addView(buttonIcon, params);
        }

        Toolbar.LayoutParams buttonLp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        toolbar.addView(buttonLayout, buttonLp);
    }

    protected abstract int getLayoutId();

    protected abstract void setupToolbar();

    protected abstract MessageFragment createMessageFragment();

    protected boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    protected void handleProtocol(String body) {
        // 解析JSON字符串来判断协议名
        BaseProtocol protocol = null;
        try {
            // A body that fails to parse, or parses to null, is ignored.
            protocol = JSON.parseObject(body, BaseProtocol.class);
        } catch (Exception e) {
            // ignore
        }
        if (protocol == null) {
            return;
        }
        // The first field selects the family: gift or noble broadcasts; any other value falls
        // through to the default and is ignored.
        switch (protocol.getFirst()) {
            case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_GIFT:
                if (!resumed) {
                    // activity未显示，不处理
                    return;
                }
                if (giftQueue == null) {
                    giftQueue = new LinkedList<>();
                }
                if (ActivityStateUtils.isForeground(getApplicationContext(), MonsterHuntingActivity.class.getName())
                        || ActivityStateUtils.isForeground(getApplicationContext(), AddUserInfoActivity.class.getName())) {
                    // 打开怪物围猎、新手打标签界面不处理
                    return;
                }

                int protoSecond = protocol.getSecond();
                // The protocol data is turned back into a string and parsed into the gift bean; a
                // notice without a gift URL is dropped.
                AllServiceGiftProtocol.DataBean data = JSON.parseObject(String.valueOf(protocol.getData()), AllServiceGiftProtocol.DataBean.class);
                if (data == null || data.getGiftUrl() == null) {
                    // 不处理空数据
                    return;
                }
                // While a notice is showing, the new entry goes behind the head, ahead of older
                // waiting ones: with [A shown, B] a new C gives [A, C, B]. Otherwise push puts it
                // at the head, where showNextGiftDialog reads it.
                if (giftDialog != null && giftDialog.isShowing()) {
                    // The shown notice stays at the front until its dismissal removes it.
                    giftQueue.add(1, data);
                } else {
                    giftQueue.push(data);
                }
                // Entries of other gift subtypes stay queued without opening a dialog; they appear
                // only when a later dismissal advances the queue.
                if (protoSecond != CustomAttachment.CUSTOM_MSG_ALL_SERVICE_GIFT) {
                    return;
                }
                if (giftDialog != null && giftDialog.isShowing()) {
                    if (giftQueue.peekFirst() == null
                            && isActivityAlive()) {
                        giftDialog.dismiss();
                    }
                } else {
                    // 弹窗显示
                    showNextGiftDialog();
                }
                break;
            case CustomAttachment.CUSTOM_MESS_HEAD_NOBLE:
                int protocolSecond = protocol.getSecond();
                // Only the open and renew subtypes produce a notice.
                if (protocolSecond != CustomAttachment.CUSTOM_MESS_SUB_OPENNOBLE
                        && protocolSecond != CustomAttachment.CUSTOM_MESS_SUB_RENEWNOBLE) {
                    break;
                }
                NobleProtocol.DataBean dataBean
                        = JSON.parseObject(String.valueOf(protocol.getData()), NobleProtocol.DataBean.class);
                if (dataBean != null) {
                    NobleInfo nobleInfo = dataBean.getNobleInfo();
                    // Notices without noble info, or with a uid below 100000, are dropped.
                    if (nobleInfo == null || dataBean.getUid() < 100000L) {
                        return;
                    }

                    String content = null;
                    int type = dataBean.getType();
                    String userName = dataBean.getNick();
                    String globalNotice = getString(R.string.global_notice_before);
                    // Type 1 uses the open text, or its room variant when a room title is present;
                    // type 2 uses the reopen text; any other type leaves content null and shows
                    // nothing.
                    if (type == 1) {
                        if (TextUtils.isEmpty(dataBean.getRoomTitle())) {
                            content = globalNotice + getString(R.string.noble_open_notice, userName, nobleInfo.getName());
                        } else {
                            content = globalNotice + getString(R.string.noble_open_in_room_notice, userName,
                                    nobleInfo.getName(),
                                    String.valueOf(dataBean.getRoomErbanNo()),
                                    dataBean.getRoomTitle());
                        }
                    } else if (type == 2) {
                        content = globalNotice + getString(R.string.noble_reopen_notice, userName, nobleInfo.getName());
                    }
                    if (!TextUtils.isEmpty(content)) {
                        String nobleName = nobleInfo.getName();
                        // The spans bold the prefix up to its last character, then the last
                        // occurrences of the nickname and the noble name, each starting one
                        // character before the match.
                        SpannableString spannableString = new SpannableString(content);
                        // 1、给【通知信息】加粗
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, globalNotice.length() - 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 2、给【用户昵称】加粗
                        int startUserName = content.lastIndexOf(userName);
                        int endUserName = startUserName + userName.length();
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startUserName - 1, endUserName,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 3、给【贵族名字】加粗
                        int startNobleName = content.lastIndexOf(nobleName);
                        int endNobleName = startNobleName + nobleName.length();
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startNobleName - 1, endNobleName,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Only one notice is kept: an open one is dismissed and replaced by the
                        // newest.
                        if (noticeDialog != null && noticeDialog.isShowing()) {
                            noticeDialog.dismiss();
                        }
                        noticeDialog = new NoticeDialog(this, spannableString);
                        noticeDialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showNextGiftDialog() {
        if (giftQueue.size() == 0) {
            // 通知队列为空
            return;
        }
        // The head is only peeked; it stays queued while shown and is removed by the dismiss
        // listener.
        AllServiceGiftProtocol.DataBean dataBean = giftQueue.peekFirst();

        giftDialog = createGiftDialog(this, dataBean);
        giftDialog.setOnDismissListener(dialog -> {
            // Dismissal pops the finished notice, then shows the next one if any, as long as the
            // activity is still alive.
            giftQueue.pollFirst();
            if (giftQueue.peekFirst() != null) {
                if (isActivityAlive()) {
                    showNextGiftDialog();
                } else {
                    // 页面已关闭，清空队列
                    giftQueue.clear();
                }
            }
        });
        giftDialog.show();
    }

    private AllServiceDialog createGiftDialog(Context context, AllServiceGiftProtocol.DataBean dataBean) {
        AllServiceDialog giftDialogBase;
        // levelNum must be a numeric string: 2 and 3 pick their own dialogs, and every other
        // number, including 1, gets the level-one dialog. A non-numeric value throws
        // NumberFormatException.
        switch (Integer.parseInt(dataBean.getLevelNum())) {
            case 2:
                giftDialogBase = new AllServiceLevelTwoDialog(context, dataBean);
                break;
            case 3:
                giftDialogBase = new AllServiceLevelThreeDialog(context, dataBean);
                break;
            default:
                giftDialogBase = new AllServiceLevelOneDialog(context, dataBean);
                break;
        }
        return giftDialogBase;
    }
}
