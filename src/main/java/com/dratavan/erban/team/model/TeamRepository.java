/*
 * Wraps each group and lucky money call of TeamModel.Api and maps its ServiceResult through one of
 * two helpers. done keeps only the server message, while data hands on the payload through
 * RxHelper's handleBeanData. Both then apply RxHelper's handleSchedulers, as do the lucky money
 * calls that check their results themselves. The acting user is taken from AuthModel each time a
 * method is called, except where a uid parameter is passed in.
 */
package com.dratavan.erban.team.model;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyRecordsInfo;
import com.dratavan.xchat_android_core.team.bean.RespTeamMemberInfo;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_core.team.bean.TeamMemberInfo;
import com.dratavan.xchat_android_core.team.bean.TeamTransactionInfo;
import com.dratavan.xchat_android_core.team.model.TeamModel;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import java.util.List;

import io.reactivex.Single;

/**
 * The family group (team) calls of the group screens and lucky money: each goes to the app server
 * through TeamModel's service, except clearing the local history, which is NIM's. Results arrive
 * on the main thread; a response that is not a success ends as an error with the server message.
 */
public class TeamRepository {

    /**
     * Kept as a string because most paging requests here take it that way; searchWeeklyBill parses
     * it to the int 20 for the one request that takes a number.
     */
    private static final String PAGE_SIZE = "20";

    /**
     * Created once per repository, so every call made through an instance uses the same service
     * object.
     */
    private final TeamModel.Api api = RetrofitServiceCreator.create(TeamModel.Api.class);

    private static String uid() {
        // Read when the calling method runs, while its request is being built, not when the Single
        // is subscribed.
        return String.valueOf(AuthModel.get().getCurrentUid());
    }

    /** Success ends with the server message, for calls whose data is empty. */
    private static Single<String> done(Single<ServiceResult<String>> call) {
        // On success a null message becomes the string "null", since String.valueOf is applied; on
        // failure the message becomes the error's text.
        return call.flatMap(result -> result.isSuccess()
                ? Single.just(String.valueOf(result.getMessage()))
                : Single.<String>error(new Throwable(result.getMessage())))
                .compose(RxHelper.<String>handleSchedulers());
    }

    private static <T> Single<T> data(Single<ServiceResult<T>> call) {
        // Any check of the payload is left to handleBeanData; this method adds no check of its
        // own.
        return call.compose(RxHelper.<T>handleBeanData()).compose(RxHelper.<T>handleSchedulers());
    }

    public Single<String> createTeam(String familyId, String uid, String icon, String name, boolean verify, String[] members) {
        return done(api.createGroup(familyId, uid, icon, name, verify, members));
    }

    /** The groups of my family that I have joined. */
    public Single<List<TeamInfo>> getTeams() {
        // Without a family no request is made, and the Single fails at once with the no-family
        // message.
        if (FamilyModel.Instance().getMyFamily() == null) return Single.error(new Throwable("没有家族"));
        return data(api.queryJoin(FamilyModel.Instance().getMyFamily().getFamilyId(), uid()));
    }

    public Single<TeamInfo> getTeamInfo(String tid) {
        return data(api.getGroupInfo(tid, uid()));
    }

    public Single<TeamInfo> loadTeamInfo(String tid) {
        return getTeamInfo(tid);
    }

    public Single<TeamInfo> updateTeamName(String teamId, String name) {
        // Each update fills one of the icon, name and verify slots and passes null in the other
        // two.
        return data(api.updateGroupInfo(teamId, uid(), null, name, null));
    }

    public Single<TeamInfo> updateTeamIcon(String teamId, String icon) {
        return data(api.updateGroupInfo(teamId, uid(), icon, null, null));
    }

    public Single<TeamInfo> updateJoinVerify(String teamId, boolean verify) {
        return data(api.updateGroupInfo(teamId, uid(), null, null, verify));
    }

    public Single<String> updateMessagePrompt(String teamId, String uid, boolean prompt) {
        // Uses the uid argument rather than the logged-in user.
        return done(api.optMessageNotify(teamId, uid, prompt));
    }

    /** Only the local history of the NIM team session is removed. */
    public void clearChatHistory(String tid) {
        NIMClient.getService(MsgService.class).clearChatHistory(tid, SessionTypeEnum.Team);
    }

    public Single<String> dismissTeam(String teamId, String uid) {
        return done(api.removeGroup(teamId, uid));
    }

    public Single<String> quitTeam(String teamId) {
        return done(api.leaveGroup(teamId, uid()));
    }

    public Single<RespTeamMemberInfo> getMemberList(String teamId, String page) {
        // page is passed on as given; the page size is always 20.
        return data(api.queryGroupMember(teamId, page, PAGE_SIZE));
    }

    public Single<List<TeamMemberInfo>> searchTeamMembers(String teamId, String erbanNo, int page) {
        // The int page is turned into a string to match the form PAGE_SIZE has in this request.
        return data(api.queryGroupMemberByErbanNO(teamId, erbanNo, String.valueOf(page), PAGE_SIZE));
    }

    public Single<String> addMembers(String teamId, String[] uids) {
        return done(api.addSingleMemberToGroup(teamId, uid(), uids));
    }

    public Single<String> removeMember(String teamId, String targetUid) {
        return done(api.groupMemberKickOut(teamId, uid(), targetUid));
    }

    public Single<String> setManager(String teamId, String targetUid, boolean isManager) {
        // true calls setManager and false calls cancelManager; both end through done.
        return done(isManager ? api.setManager(teamId, uid(), targetUid)
                : api.cancelManager(teamId, uid(), targetUid));
    }

    /** Bans or lets a member speak in the group. */
    public Single<String> disableMember(String teamId, String targetUid, boolean disabled) {
        return done(api.groupMemberMute(teamId, uid(), targetUid, disabled));
    }

    public Single<String> setMemberMute(String teamId, String targetUid, boolean muted) {
        // Sends the same request as disableMember, with muted as its flag.
        return disableMember(teamId, targetUid, muted);
    }

    /** The last seven days of the group's currency records. */
    public Single<TeamTransactionInfo> getWeeklyBill(String teamId, int page) {
        // Sends the same request as a search, with null in place of the number.
        return searchWeeklyBill(teamId, null, page);
    }

    public Single<TeamTransactionInfo> searchWeeklyBill(String teamId, String erbanNo, int page) {
        return data(api.queryTeamTransactionRecords(teamId, erbanNo, page, Integer.parseInt(PAGE_SIZE)));
    }

    /** Code 2103 (not enough family currency) ends as BalanceNotEnoughExeption. */
    public Single<LuckyMoneyInfo> sendLuckyMoney(String tid, double amount, int count, String message) {
        return api.sendLuckyMoney(uid(), tid, amount, count, message)
                .flatMap(result -> {
                    // A success whose data is null still falls through and ends as an error
                    // carrying the server message.
                    if (result.isSuccess() && result.getData() != null) return Single.just(result.getData());
                    if (result.getCode() == 2103) return Single.<LuckyMoneyInfo>error(new BalanceNotEnoughExeption(result.getMessage()));
                    return Single.<LuckyMoneyInfo>error(new Throwable(result.getMessage()));
                })
                .compose(RxHelper.<LuckyMoneyInfo>handleSchedulers());
    }

    /** The whole result is handed on, since a failed claim's code is read by the caller. */
    public Single<ServiceResult<LuckyMoneyInfo>> claimLuckyMoney(String luckyMoneyId) {
        // No success check is made here, so a failed claim still arrives as a normal value.
        return api.receiveLuckyMoney(uid(), luckyMoneyId).compose(RxHelper.<ServiceResult<LuckyMoneyInfo>>handleSchedulers());
    }

    public Single<LuckyMoneyRecordsInfo> getLuckyMoneyDetail(String luckyMoneyId) {
        return data(api.receiveLuckyMoneyRecord(uid(), luckyMoneyId));
    }
}
