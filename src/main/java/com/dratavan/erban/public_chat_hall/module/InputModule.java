/*
 * Wires the hall's edit box and send button to a chat room container. The constructor hooks the
 * listeners, copies the actions, enables the box from the login user cache and labels the send
 * button from the hall's countdown. Sending reads the countdown shared in
 * PublicChatHallDataManager, where -1 means no wait, and restarts it after a send the proxy
 * accepts. aitNames gathers names inserted through onTextAdd and is cleared after each accepted
 * send. reload has to be called with the new container before the actions are used again, because
 * each action gets its container in setActions.
 */
package com.dratavan.erban.public_chat_hall.module;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.model.chatroom.ChatRoomSessionCustomization;
import com.netease.nim.uikit.business.ait.AitTextChangeListener;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.dratavan.erban.R;
import com.dratavan.erban.public_chat_hall.activity.PublicChatHallAitFriendsActivity;
import com.dratavan.erban.public_chat_hall.spam_guard.SayFrequencyLimiter;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_core.user.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The hall's input box. Typing "@" opens the friend picker, whose picks come back as "@name "
 * text. Sending starts the hall's wait between messages, during which the send button counts
 * down; a message that @-s friends is also held to the daily limit. The box takes text only once
 * the login user's info is loaded, which sending needs.
 */
public class InputModule implements AitTextChangeListener {

    /**
     * Not final because reload swaps in a new container.
     */
    private Container container;
    private final EditText messageEdit;
    private final TextView sendButton;
    /**
     * The module's own copy of the actions; an action's position here is the index it is given and
     * the index used to route activity results back to it.
     */
    private final List<BaseAction> actions = new ArrayList<>();
    /**
     * Names inserted with a leading '@' through onTextAdd; they stay until a send is accepted, and
     * hasAit checks whether the text still holds any of them.
     */
    private final List<String> aitNames = new ArrayList<>();

    public InputModule(Container container, View rootView, List<BaseAction> actions, boolean isTextAudioSwitchShow) {
        this.container = container;
        messageEdit = rootView.findViewById(R.id.edit_message);
        sendButton = rootView.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(v -> onSendClick());
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a single typed '@' (one char inserted, none replaced) opens the picker;
                // pasting text that holds '@', or replacing a selection with it, does not.
                if (count == 1 && before == 0 && s.charAt(start) == '@') {
                    // The picked friend comes back with its own "@".
                    messageEdit.post(() -> {
                        messageEdit.getText().delete(start, start + 1);
                        PublicChatHallAitFriendsActivity.start(InputModule.this.container.activity);
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setActions(actions);
        // Sets whether the box takes text before the user can type; call it again when the login
        // user info changes.
        onLoginUserInfoUpdate();
        updateSendButton();
    }

    public void reload(Container container, ChatRoomSessionCustomization customization) {
        this.container = container;
        // A null customization keeps the current actions and rebinds them to the new container.
        setActions(customization != null ? customization.actions : actions);
    }

    private void setActions(List<BaseAction> newActions) {
        // Copy first: reload can pass this very list, and clearing it before copying would lose
        // every action.
        List<BaseAction> list = newActions == null ? new ArrayList<>() : new ArrayList<>(newActions);
        actions.clear();
        actions.addAll(list);
        // The index equals the position, e.g. the third action gets index 2, which
        // onActivityResult uses to find it again.
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setContainer(container);
            actions.get(i).setIndex(i);
        }
    }

    private void onSendClick() {
        String text = messageEdit.getText().toString();
        // Text made only of whitespace is not sent; text that is sent keeps its spaces.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        Context context = messageEdit.getContext();
        // Any value other than -1 means a wait is running, so the message is refused with a toast.
        if (PublicChatHallDataManager.get().millisUntilFinished != -1) {
            Toast.makeText(context, "发言太快了，请稍后再发", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only text that still holds one of the picked @names is held to the daily limit; for
        // other text canSay is not called.
        if (hasAit(text) && !SayFrequencyLimiter.canSay()) {
            Toast.makeText(context, "今天@好友的次数已用完", Toast.LENGTH_SHORT).show();
            return;
        }
        // The text and the picks are cleared, and the wait starts, only when the proxy accepts the
        // message; a refused send keeps the text for another try.
        if (container.proxy.sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(container.account, text))) {
            messageEdit.setText("");
            aitNames.clear();
            PublicChatHallDataManager.get().startCountingDown();
            updateSendButton();
        }
    }

    private boolean hasAit(String text) {
        for (String name : aitNames) {
            // One picked name still present in the text is enough.
            if (text.contains("@" + name)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAitName(String name) {
        // A plain substring test on '@' plus the name in the current text.
        return messageEdit.getText().toString().contains("@" + name);
    }

    /**
     * The send button counts down the hall's wait between messages.
     */
    public void updateSendButton() {
        long millisUntilFinished = PublicChatHallDataManager.get().millisUntilFinished;
        // -1 is the idle value of the shared countdown.
        if (millisUntilFinished == -1) {
            sendButton.setEnabled(true);
            sendButton.setText("发送");
        } else {
            sendButton.setEnabled(false);
            // Integer division rounds down: 4999 ms shows "4s" and anything under 1000 ms shows
            // "0s".
            sendButton.setText(millisUntilFinished / 1000 + "s");
        }
    }

    public void onLoginUserInfoUpdate() {
        boolean loaded = UserModel.get().getCacheLoginUserInfo() != null;
        messageEdit.setEnabled(loaded);
        messageEdit.setHint(loaded ? "说点什么吧" : "正在加载用户信息…");
    }

    public void addAitTextWatcher(TextWatcher watcher) {
        messageEdit.addTextChangedListener(watcher);
    }

    @Override
    public void onTextAdd(String content, int start, int length) {
        // start is clamped to the current length, so an insert past the end lands at the end
        // instead of throwing.
        int at = Math.min(start, messageEdit.getText().length());
        messageEdit.getText().insert(at, content);
        messageEdit.setSelection(at + length);
        if (content.startsWith("@")) {
            // Content "@Ann " stores "Ann": the '@' is cut and the trailing space trimmed.
            aitNames.add(content.substring(1).trim());
        }
    }

    @Override
    public void onTextDelete(int start, int length) {
        // The end is clamped to the text length, and nothing is deleted for an empty or
        // out-of-range span, e.g. start 10 on a 5-char text gives end 5, so start < end fails.
        int end = Math.min(start + length, messageEdit.getText().length());
        if (start < end) {
            messageEdit.getText().delete(start, end);
        }
    }

    public int getEditSelectionStart() {
        return messageEdit.getSelectionStart();
    }

    /**
     * Hides the keyboard; true when it was showing.
     */
    public boolean collapse(boolean immediately) {
        InputMethodManager imm = (InputMethodManager) messageEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // False when there is no input service or the keyboard was not shown.
        return imm != null && imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
    }

    public void onPause() {
        // The keyboard is hidden whenever the screen pauses.
        collapse(true);
    }

    /**
     * A result of an action started from this input goes back to that action.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestIndex gives the action's position from the request code; an index outside the
        // list is dropped.
        int index = BaseAction.requestIndex(requestCode);
        if (index >= 0 && index < actions.size()) {
            // Only the low 8 bits go to the action as its own request code, e.g. 515 becomes 3.
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    /**
     * The hall's input has text only, no voice recording.
     */
    public boolean isRecording() {
        return false;
    }
}
