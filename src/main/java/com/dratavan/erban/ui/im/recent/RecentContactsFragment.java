/*
 * Lists the user's recent one-to-one and team conversations, newest first, and opens the matching
 * chat screen when a row is tapped. initiate sets up the adapter, registers on EventBus and runs
 * the first load. Every change event then repeats the whole query against NIM's message service
 * rather than patching rows. The nested adapter reads names and avatars from the team service or
 * the cached user info while binding, so a user-info event only needs a redraw. The EventBus
 * registration made in initiate is undone in onDestroy.
 */
package com.dratavan.erban.ui.im.recent;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.team.view.NimTeamMessageActivity;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.manager.IMMessageManager;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.OtherUserInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话: my P2P and team conversations, newest first, with their unread counts. IMMessageManager
 * posts the changed contacts on EventBus; each change reloads the list. A tap opens the chat.
 */
public class RecentContactsFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private RecentContactAdapter adapter;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_recent_contacts;
    }

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.recycler_view);
    }

    @Override
    public void initiate() {
        adapter = new RecentContactAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Registered before the first load starts, so a change posted while the query runs still
        // causes a reload.
        EventBus.getDefault().register(this);
        loadRecentContacts();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // A null result leaves the shown list as it is. Once checkActivityValid reports
                // the host as no longer valid, nothing is drawn.
                if (result == null || !checkActivityValid()) return;
                // The SDK's result is copied into a new list before filtering and sorting, so the
                // filter is given a list of its own.
                List<RecentContact> contacts = IMMessageManager.filterRecentContact(new ArrayList<>(result));
                // Newest conversation first.
                java.util.Collections.sort(contacts, (a, b) -> Long.compare(b.getTime(), a.getTime()));
                // setNewData replaces every row at once. The empty state is chosen from the
                // filtered list, so a list emptied by the filter still shows 暂无消息.
                adapter.setNewData(contacts);
                if (contacts.isEmpty()) {
                    showNoData("暂无消息");
                } else {
                    hideStatus();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecentContactChanged(List<RecentContact> changed) {
        // The changed contacts in the event are not used. A full reload re-filters and re-sorts
        // everything, at the cost of one query per change.
        loadRecentContacts();
    }

    /** The info of a user a row asked for has come: the rows show names and avatars again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoLoaded(OtherUserInfoEvent event) {
        // Names and avatars are read from caches in convert, so redrawing every row picks up the
        // newly arrived info.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // BaseQuickAdapter.getItem gives null for a position outside its data, and that case
        // returns here.
        RecentContact contact = (RecentContact) adapter.getItem(position);
        if (contact == null) return;
        // Team sessions open the team chat. Any other session type opens a one-to-one chat with
        // the contact id as the account.
        if (contact.getSessionType() == SessionTypeEnum.Team) {
            NimTeamMessageActivity.start(mContext, contact.getContactId());
        } else {
            NimP2PMessageActivity.start(mContext, contact.getContactId());
        }
    }

    /**
     * One conversation: avatar and name (the user's from the user cache, a team's from NIM), the
     * last message (text, or a bracketed type) with its time, and the unread badge.
     */
    static class RecentContactAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {

        RecentContactAdapter() {
            super(R.layout.item_recent_contact);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecentContact item) {
            // The raw contact id is the fallback name and a null avatar is the fallback picture
            // when no team or cached user is found.
            String name = item.getContactId();
            String avatar = null;
            if (item.getSessionType() == SessionTypeEnum.Team) {
                // queryTeamBlock is a synchronous lookup done on the bind path. A null team keeps
                // the fallback name and avatar.
                Team team = NIMClient.getService(TeamService.class).queryTeamBlock(item.getContactId());
                if (team != null) {
                    name = team.getName();
                    avatar = team.getIcon();
                }
            } else if (android.text.TextUtils.isDigitsOnly(item.getContactId())) {
                UserInfo userInfo = UserModel.get().getCacheUserInfoByUid(Long.parseLong(item.getContactId()));
                if (userInfo != null) {
                    name = userInfo.getNick();
                    avatar = userInfo.getAvatar();
                }
            }
            // A null avatar shows the default avatar through ImageLoader.loadAvatar.
            ImageLoader.loadAvatar(mContext, avatar, (ImageView) helper.getView(R.id.iv_avatar));
            helper.setText(R.id.tv_nick, name)
                    .setText(R.id.tv_content, contentOf(item))
                    .setText(R.id.tv_time, item.getTime() > 0 ? DateFormat.format("MM-dd HH:mm", item.getTime()) : "")
                    .setText(R.id.tv_unread, item.getUnreadCount() > 99 ? "99+" : String.valueOf(item.getUnreadCount()))
                    .setVisible(R.id.tv_unread, item.getUnreadCount() > 0);
        }

        private static String contentOf(RecentContact item) {
            MsgTypeEnum type = item.getMsgType();
            // Image, audio and custom messages show a bracketed label instead of their content.
            // Any other type shows its content text, or an empty string when the content is null.
            if (type == MsgTypeEnum.image) return "[图片]";
            if (type == MsgTypeEnum.audio) return "[语音]";
            if (type == MsgTypeEnum.custom) return "[消息]";
            return item.getContent() == null ? "" : item.getContent();
        }
    }
}
