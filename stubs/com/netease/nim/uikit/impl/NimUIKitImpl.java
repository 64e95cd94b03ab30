// Stands in for NIM UIKit's NimUIKitImpl (com.netease.nim.uikit.impl.NimUIKitImpl): the UIKit's state (session
// customizations, message view holders, listeners, options) and its observables and providers over the IM SDK.
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.impl.Core;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NimUIKitImpl {
    public static SessionCustomization commonP2PSessionCustomization;
    public static SessionCustomization commonTeamSessionCustomization;
    public static SessionEventListener sessionListener;
    public static ContactEventListener contactEventListener;
    public static String account;
    /** The view holder of each registered attachment class, in registration order. */
    public static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new LinkedHashMap<>();

    private static Context context;
    private static final UIKitOptions options = new UIKitOptions();
    private static OnlineStateContentProvider onlineStateContentProvider;
    private static final OnlineStateChangeObservable onlineStateChangeObservable = new OnlineStateChangeObservable();
    private static ContactChangedObservable contactChangedObservable;
    private static UserInfoObservable userInfoObservable;
    private static TeamChangedObservable teamChangedObservable;

    private NimUIKitImpl() {
    }

    public static class UIKitOptions {
        /** @ of team members and robots in the input box. */
        public boolean aitEnable = true;
        public boolean aitTeamMember = true;
        public boolean aitChatRoomRobot = true;
    }

    public interface OnlineStateContentProvider {
        String getDetailDisplay(String account);
    }

    public static class OnlineStateChangeObservable {
        private final List<OnlineStateChangeObserver> observers = new CopyOnWriteArrayList<>();

        public void registerOnlineStateChangeListeners(OnlineStateChangeObserver o, boolean register) {
            observers.remove(o);
            if (register) {
                observers.add(o);
            }
        }

        public void notifyOnlineStateChange(Set<String> accounts) {
            for (OnlineStateChangeObserver o : observers) {
                o.onlineStateChange(accounts);
            }
        }
    }

    /** Friend and black list changes of the logged-in account, from the SDK. */
    public static class ContactChangedObservable {
        private final List<ContactChangedObserver> observers = new CopyOnWriteArrayList<>();

        ContactChangedObservable() {
            NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(n -> {
                for (ContactChangedObserver o : observers) {
                    if (!n.getAddedOrUpdatedFriendAccounts().isEmpty()) {
                        o.onAddedOrUpdatedFriends(n.getAddedOrUpdatedFriendAccounts());
                    }
                    if (!n.getDeletedFriends().isEmpty()) {
                        o.onDeletedFriends(n.getDeletedFriends());
                    }
                }
            }, true);
            Core.blackListAdded.set(accounts -> {
                for (ContactChangedObserver o : observers) {
                    o.onAddUserToBlackList(accounts);
                }
            }, true);
            Core.blackListRemoved.set(accounts -> {
                for (ContactChangedObserver o : observers) {
                    o.onRemoveUserFromBlackList(accounts);
                }
            }, true);
        }

        public void registerObserver(ContactChangedObserver o, boolean register) {
            observers.remove(o);
            if (register) {
                observers.add(o);
            }
        }
    }

    /** Changes of cached user profiles, from the SDK. */
    public static class UserInfoObservable {
        private final List<UserInfoObserver> observers = new CopyOnWriteArrayList<>();

        UserInfoObservable() {
            Core.userInfoUpdate.set(accounts -> {
                for (UserInfoObserver o : observers) {
                    o.onUserInfoChanged(accounts);
                }
            }, true);
        }

        public void registerObserver(UserInfoObserver o, boolean register) {
            observers.remove(o);
            if (register) {
                observers.add(o);
            }
        }
    }

    /** Team and team member changes of the logged-in account, from the SDK. */
    public static class TeamChangedObservable {
        private final List<TeamDataChangedObserver> teamObservers = new CopyOnWriteArrayList<>();
        private final List<TeamMemberDataChangedObserver> memberObservers = new CopyOnWriteArrayList<>();

        TeamChangedObservable() {
            Core.teamUpdate.set(teams -> {
                for (TeamDataChangedObserver o : teamObservers) {
                    o.onUpdateTeams(teams);
                }
            }, true);
            Core.teamRemove.set(team -> {
                for (TeamDataChangedObserver o : teamObservers) {
                    o.onRemoveTeam(team);
                }
            }, true);
            Core.teamMemberUpdate.set(members -> {
                for (TeamMemberDataChangedObserver o : memberObservers) {
                    o.onUpdateTeamMember(members);
                }
            }, true);
            Core.teamMemberRemove.set(members -> {
                for (TeamMemberDataChangedObserver o : memberObservers) {
                    o.onRemoveTeamMember(members);
                }
            }, true);
        }

        public void registerTeamDataChangedObserver(TeamDataChangedObserver o, boolean register) {
            teamObservers.remove(o);
            if (register) {
                teamObservers.add(o);
            }
        }

        public void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o, boolean register) {
            memberObservers.remove(o);
            if (register) {
                memberObservers.add(o);
            }
        }
    }

    public static class TeamProvider {
        public Team getTeamById(String teamId) {
            return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        }

        public void fetchTeamById(String teamId, SimpleCallback<Team> callback) {
            NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(new RequestCallbackWrapper<Team>() {
                @Override
                public void onResult(int code, Team result, Throwable exception) {
                    callback.onResult(code == 200 && result != null, result, code);
                }
            });
        }
    }

    public static class UserInfoProvider {
        /** The cached profile; one not cached yet is fetched, and then cached. */
        public UserInfo getUserInfo(String account) {
            NimUserInfoCache cache = NimUserInfoCache.getInstance();
            NimUserInfo info = cache.getUserInfo(account);
            if (info == null) {
                cache.getUserInfoFromRemote(account, null);
                // The stub reads the cache again after starting the fetch, whereas the UIKit's
                // default provider returns the null it found and leaves the fetched profile to
                // later calls.
                info = cache.getUserInfo(account);
            }
            return info;
        }
    }

    public static class RobotInfoProvider {
        /** The robot behind an account, named after its profile; null for an unknown account. */
        public NimRobotInfo getRobotByAccount(String account) {
            UserInfo info = new UserInfoProvider().getUserInfo(account);
            // The stub builds the robot from the account's user profile, while the UIKit's default
            // provider reads the robot cache that the SDK's robot service fills.
            return info == null ? null : new NimRobotInfo(account, info.getName(), info.getAvatar());
        }
    }

    public static class ImageLoaderKit {
        /** Loads the avatars of the cached profiles into Glide's cache. */
        public void buildImageCache() {
            Context c = getContext();
            if (c == null) {
                return;
            }
            for (NimUserInfo info : NimUserInfoCache.getInstance().getAllUsersOfMyFriend()) {
                if (info.getAvatar() != null && !info.getAvatar().isEmpty()) {
                    Glide.with(c).load(info.getAvatar()).preload();
                }
            }
        }
    }

    public static Context getContext() {
        // This stub falls back to reaching the running Application through reflection when no
        // screen has set a context; the UIKit's own getContext just returns the context it was
        // given at init.
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                context = (Context) app;
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return context;
    }

    /** Keeps the application context, when a UIKit screen first sees one. */
    public static void setContext(Context c) {
        if (c != null) {
            context = c.getApplicationContext();
        }
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    public static boolean enableOnlineState() {
        return onlineStateContentProvider != null;
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }

    public static OnlineStateChangeObservable getOnlineStateChangeObservable() {
        return onlineStateChangeObservable;
    }

    public static synchronized ContactChangedObservable getContactChangedObservable() {
        if (contactChangedObservable == null) {
            contactChangedObservable = new ContactChangedObservable();
        }
        return contactChangedObservable;
    }

    public static synchronized UserInfoObservable getUserInfoObservable() {
        if (userInfoObservable == null) {
            userInfoObservable = new UserInfoObservable();
        }
        return userInfoObservable;
    }

    public static synchronized TeamChangedObservable getTeamChangedObservable() {
        if (teamChangedObservable == null) {
            teamChangedObservable = new TeamChangedObservable();
        }
        return teamChangedObservable;
    }

    /** The view holder class registered for this attachment (or a superclass of it), or null. */
    public static Class<? extends MsgViewHolderBase> viewHolderOf(MsgAttachment attachment) {
        for (Class<?> c = attachment == null ? null : attachment.getClass(); c != null; c = c.getSuperclass()) {
            Class<? extends MsgViewHolderBase> holder = viewHolders.get(c);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }
}
