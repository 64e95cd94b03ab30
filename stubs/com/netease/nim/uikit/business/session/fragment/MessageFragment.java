// Stands in for NIM UIKit's MessageFragment (com.netease.nim.uikit.business.session.fragment.MessageFragment): a P2P or
// team chat (message list and input) for the session in its arguments ("account", "type", "customization").
package com.netease.nim.uikit.business.session.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.ait.AitManager;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;

import java.util.List;

public class MessageFragment extends TFragment implements ModuleProxy {
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected SessionCustomization customization;
    protected Container container;
    protected InputPanel inputPanel;
    protected MessageListPanelEx messageListPanel;
    protected AitManager aitManager;
    private LinearLayout rootView;
    private RecyclerView listView;

    /**
     * This stub builds its view in code, with a list on top and the input panel added below it
     * later, where UIKit's MessageFragment inflates its own layout resource.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new LinearLayout(inflater.getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        listView = new RecyclerView(inflater.getContext());
        rootView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        sessionId = args.getString("account");
        sessionType = (SessionTypeEnum) args.getSerializable("type");
        if (customization == null) {
            customization = (SessionCustomization) args.getSerializable("customization");
        }
        container = new Container(getActivity(), sessionId, sessionType, this);
        messageListPanel = new MessageListPanelEx(container, listView, this::filterLoadedMessage);
        inputPanel = new InputPanel(container, rootView, customization == null ? null : customization.actions);
        if (sessionType == SessionTypeEnum.Team && NimUIKitImpl.getOptions().aitEnable && NimUIKitImpl.getOptions().aitTeamMember) {
            aitManager = new AitManager(getContext(), sessionId, false);
            inputPanel.getEditText().addTextChangedListener(aitManager);
            aitManager.setTextChangeListener(inputPanel);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        if (inputPanel != null) {
            inputPanel.collapse(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageListPanel != null) {
            messageListPanel.onDestroy();
        }
        if (aitManager != null) {
            aitManager.reset();
        }
    }

    /** Returns whether the back press was used (to close the action buttons). */
    public boolean onBackPressed() {
        return inputPanel != null && inputPanel.collapse(true);
    }

    public void refreshMessageList() {
        if (messageListPanel != null) {
            messageListPanel.refreshMessageList();
        }
    }

    public void reloadInputPanel(SessionCustomization customization) {
        this.customization = customization;
        if (inputPanel != null) {
            inputPanel.reload(container, customization);
        }
    }

    /** Whether this message may be sent; a subclass may refuse. */
    public boolean isAllowSendMessage(IMMessage message) {
        return true;
    }

    /** The loaded history messages to show; a subclass may drop some. */
    public List<IMMessage> filterLoadedMessage(List<IMMessage> messages) {
        return messages;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (aitManager != null) {
            aitManager.onActivityResult(requestCode, resultCode, data);
        }
        BaseAction action = inputPanel == null ? null : inputPanel.getAction(BaseAction.requestIndex(requestCode));
        if (action != null) {
            action.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        if (!isAllowSendMessage(msg)) {
            return false;
        }
        NIMClient.getService(MsgService.class).sendMessage(msg, false);
        messageListPanel.onMsgSend(msg);
        return true;
    }

    @Override
    public void onInputPanelExpand() {
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    /**
     * Long clicks are always on here, because this input panel cannot record audio; UIKit's
     * fragment turns them off while its input panel is recording.
     */
    @Override
    public boolean isLongClickEnabled() {
        return true;
    }

    /** A tap under a robot's reply @-s that robot in the input. */
    @Override
    public void onItemFooterClick(IMMessage message) {
        if (aitManager != null && message.getAttachment() instanceof RobotAttachment) {
            NimRobotInfo robot = NimUIKit.getRobotInfoProvider().getRobotByAccount(((RobotAttachment) message.getAttachment()).getFromRobotAccount());
            if (robot != null) {
                aitManager.insertAitRobot(robot.getAccount(), robot.getName(), inputPanel.getEditText().getSelectionStart());
            }
        }
    }
}
