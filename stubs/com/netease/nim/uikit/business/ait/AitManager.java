// Stands in for NIM UIKit's AitManager (com.netease.nim.uikit.business.ait.AitManager): keeps the @ of accounts in an
// input box, inserts picked members and robots, and posts the @ events on EventBus.
package com.netease.nim.uikit.business.ait;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.netease.nim.uikit.business.ait.event.AitContactActionEvent;
import com.netease.nim.uikit.business.ait.event.AitContactAddEvent;
import com.netease.nim.uikit.business.ait.event.AitContactDeleteEvent;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.TeamMember;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AitManager implements TextWatcher {
    /** The request code of the member picker whose result carries the picked TeamMember as "data". */
    public static final int REQUEST_CODE = 16;

    private final String tid;
    private final boolean robot;
    /** The accounts @-ed in the input, with the "@name" text that stands for each. */
    private final Map<String, String> aits = new LinkedHashMap<>();
    private AitTextChangeListener listener;
    private String text = "";
    private int cursor;

    public AitManager(Context context, String tid, boolean robot) {
        this.tid = tid;
        this.robot = robot;
    }

    public void setTextChangeListener(AitTextChangeListener listener) {
        this.listener = listener;
    }

    public void reset() {
        aits.clear();
        text = "";
        cursor = 0;
    }

    public List<String> getAitTeamMember() {
        return new ArrayList<>(aits.keySet());
    }

    /** Adds "@name " at the end of the input. */
    public void insertAitMember(String account, String name) {
        insert(account, name, text.length(), true);
    }

    /** Adds "@name " at start, where robots are @-ed from a message footer. */
    public void insertAitRobot(String account, String name, int start) {
        if (robot) {
            insert(account, name, start, true);
        }
    }

    private void insert(String account, String name, int start, boolean withAt) {
        String at = "@" + name;
        aits.put(account, at);
        if (listener != null) {
            String add = (withAt ? at : name) + " ";
            listener.onTextAdd(add, Math.max(0, Math.min(start, text.length())), add.length());
        }
        EventBus.getDefault().post(new AitContactAddEvent(account));
    }

    /** The member picked after typing "@" in a team chat: its name follows that "@". */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Object picked = data.getSerializableExtra("data");
        if (picked instanceof TeamMember) {
            TeamMember member = (TeamMember) picked;
            String name = !TextUtils.isEmpty(member.getTeamNick()) ? member.getTeamNick()
                    : UserInfoHelper.getUserTitleName(member.getAccount(), SessionTypeEnum.P2P);
            boolean typedAt = cursor > 0 && cursor <= text.length() && text.charAt(cursor - 1) == '@';
            insert(member.getAccount(), name, typedAt ? cursor : text.length(), !typedAt);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        text = s.toString();
        cursor = start + count;
        if (tid != null && count == 1 && before == 0 && s.charAt(start) == '@') {
            EventBus.getDefault().post(new AitContactActionEvent(text.substring(0, cursor)));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        text = s.toString();
        for (Map.Entry<String, String> e : new ArrayList<>(aits.entrySet())) {
            if (!text.contains(e.getValue())) {
                aits.remove(e.getKey());
                EventBus.getDefault().post(new AitContactDeleteEvent(e.getKey()));
            }
        }
    }
}
