package com.pelridor.xchat_core.team.model;

import com.pelridor.erban.libcommon.net.api.ApiFactory;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.luckymoney.LuckyMoneyInfo;
import com.pelridor.xchat_core.luckymoney.LuckyMoneyRecordsInfo;
import com.pelridor.xchat_core.manager.BaseMvpModel;
import com.pelridor.xchat_core.team.bean.RespTeamMemberInfo;
import com.pelridor.xchat_core.team.bean.TeamInfo;
import com.pelridor.xchat_core.team.bean.TeamMemberInfo;
import com.pelridor.xchat_core.team.bean.TeamTransactionInfo;

import io.reactivex.y;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Holds the group endpoints plus two in-memory caches: TeamInfo by group id, and the current
 * group. get() shares one instance, but the public constructor still allows others, each with its
 * own caches.
 */
public class TeamModel extends BaseMvpModel {

    private Api api;
    /**
     * Hashtable locks each call and rejects null keys and values. volatile covers only the field
     * reference, not the map's contents.
     */
    private volatile Map<String, TeamInfo> teamInfoMap;
    private volatile TeamInfo currentTeamInfo;

    public TeamModel() {
        api = ApiFactory.create(Api.class);
        teamInfoMap = new Hashtable<>();
    }

    /**
     * The holder class is initialized on first use, and the JVM runs that initialization once. So
     * the shared instance is created lazily without explicit locking.
     */
    public static TeamModel get() {
        return TeamModelHolder.instance;
    }

    /**
     * Returns null for an id that was never stored. A null id throws NullPointerException.
     */
    public TeamInfo getTeamInfo(String tId) {
        return teamInfoMap.get(tId);
    }

    /**
     * Replaces any earlier entry for the id. A null id or null info throws NullPointerException.
     */
    public void setTeamInfo(String tId, TeamInfo teamInfo) {
        teamInfoMap.put(tId, teamInfo);
    }

    public TeamInfo getCurrentTeamInfo() {
        return currentTeamInfo;
    }

    /**
     * Passing null clears the current group.
     */
    public void setCurrentTeamInfo(TeamInfo teamInfo) {
        this.currentTeamInfo = teamInfo;
    }

    public static class TeamModelHolder {
        private static TeamModel instance = new TeamModel();
    }

    /**
     * Each uid in uidList goes out as its own repeated "members" query parameter.
     */
    public y<ServiceResult<String>> createGroup(String familyId, String createUId, String icon, String name, boolean isVerify, String[] uidList) {
        return api.createGroup(familyId, createUId, icon, name, isVerify, uidList).a(new Transformer<>());
    }

    public y<ServiceResult<String>> removeGroup(String groupId, String uid) {
        return api.removeGroup(groupId, uid).a(new Transformer<>());
    }

    /**
     * Page values are strings, sent unchanged as "page" and "pageSize".
     */
    public y<ServiceResult<RespTeamMemberInfo>> queryGroupMember(String groupId, String pageNo, String pageSize) {
        return api.queryGroupMember(groupId, pageNo, pageSize).a(new Transformer<>());
    }

    /**
     * Although its path ends in mute, this call is the per-member notification switch, sent as
     * "ope". Speaking bans go through groupMemberMute and the disable path.
     */
    public y<ServiceResult<String>> optMessageNotify(String groupId, String uid, boolean nTs) {
        return api.optMessageNotify(groupId, uid, nTs).a(new Transformer<>());
    }

    /**
     * A null mute is left out of the request, since Retrofit skips null query values.
     */
    public y<ServiceResult<String>> groupMemberMute(String groupId, String uid, String muteUid, Boolean mute) {
        return api.groupMemberMute(groupId, uid, muteUid, mute).a(new Transformer<>());
    }

    /**
     * kickOutUid is sent as "targetUid".
     */
    public y<ServiceResult<String>> groupMemberKickOut(String groupId, String uid, String kickOutUid) {
        return api.groupMemberKickOut(groupId, uid, kickOutUid).a(new Transformer<>());
    }

    public y<ServiceResult<String>> setManager(String groupId, String uid, String managerUid) {
        return api.setManager(groupId, uid, managerUid).a(new Transformer<>());
    }

    public y<ServiceResult<String>> cancelManager(String groupId, String uid, String managerUid) {
        return api.cancelManager(groupId, uid, managerUid).a(new Transformer<>());
    }

    public y<ServiceResult<String>> leaveGroup(String groupId, String uid) {
        return api.leaveGroup(groupId, uid).a(new Transformer<>());
    }

    public y<ServiceResult<List<TeamInfo>>> queryFamilyGroups(String familyId, String uid) {
        return api.queryFamilyGroups(familyId, uid).a(new Transformer<>());
    }

    /**
     * The member number is sent as the "key" parameter.
     */
    public y<ServiceResult<List<TeamMemberInfo>>> queryGroupMemberByErbanNO(String groupId, String erbanNO, String pageNo, String pageSize) {
        return api.queryGroupMemberByErbanNO(groupId, erbanNO, pageNo, pageSize).a(new Transformer<>());
    }

    public y<ServiceResult<Integer>> groupMemberCount(String groupId) {
        return api.groupMemberCount(groupId).a(new Transformer<>());
    }

    /**
     * Unlike the other group calls here, the group id goes out as "tid" rather than "chatId".
     */
    public y<ServiceResult<TeamInfo>> getGroupInfo(String groupId, String uid) {
        return api.getGroupInfo(groupId, uid).a(new Transformer<>());
    }

    /**
     * Every path starts with "/", so Retrofit resolves it from the host root and drops any path in
     * the base URL.
     */
    public interface Api {
        /**
         * 创建群组
         *
         * @param createUId 创建人
         */
        @POST("/family/group/create")
        y<ServiceResult<String>> createGroup(@Query("familyId") String familyId,
                                             @Query("uid") String createUId,
                                             @Query("icon") String icon,
                                             @Query("name") String name,
                                             @Query("isVerify") Boolean isVerify,
                                             @Query("members") String[] uidList);

        /**
         * Each target uid becomes a repeated "targetUids" parameter.
         */
        @POST("/family/group/member/add")
        y<ServiceResult<String>> addSingleMemberToGroup(@Query("chatId") String chatId, @Query("uid") String uid, @Query("targetUids") String[] targetUids);

        /**
         * 移除群组
         *
         * @param chatId 云信群id
         * @param uid    toke uid
         */
        @POST("/family/group/remove")
        y<ServiceResult<String>> removeGroup(@Query("chatId") String chatId, @Query("uid") String uid);

        /**
         * 获取群信息
         *
         * @param tid 群id
         * @param uid toke uid
         */
        @GET("/family/group/get")
        y<ServiceResult<TeamInfo>> getGroupInfo(@Query("tid") String tid, @Query("uid") String uid);

        /**
         * Null arguments are skipped by Retrofit, so only non-null fields are sent.
         */
        @POST("/family/group/update")
        y<ServiceResult<TeamInfo>> updateGroupInfo(
                @Query("chatId") String chatId,
                @Query("uid") String uid,
                @Query("icon") String icon,
                @Query("name") String name,
                @Query("isVerify") Boolean isVerify);

        /**
         * 查询群成员
         *
         * @param chatId 云信群id
         */
        @GET("/family/group/member/queryMember")
        y<ServiceResult<RespTeamMemberInfo>> queryGroupMember(@Query("chatId") String chatId,
                                                              @Query("page") String page, @Query("pageSize") String pageSize);

        /**
         * 消息提醒
         *
         * @param chatId 云信群id
         * @param uid    tokenid
         */
        @POST("/family/group/member/mute")
        y<ServiceResult<String>> optMessageNotify(@Query("chatId") String chatId, @Query("uid") String uid, @Query("ope") Boolean ope);

        /**
         * 群禁言
         *
         * @param chatId  群id
         * @param uid     token id
         * @param muteUid 禁言用户id
         */
        @POST("/family/group/member/disable")
        y<ServiceResult<String>> groupMemberMute(@Query("chatId") String chatId, @Query("uid") String uid, @Query("targetUid") String muteUid, @Query("mute") Boolean mute);

        /**
         * muteUid here holds the member to remove, sent as "targetUid".
         */
        @POST("/family/group/member/kick")
        y<ServiceResult<String>> groupMemberKickOut(@Query("chatId") String chatId, @Query("uid") String uid, @Query("targetUid") String muteUid);

        /**
         * 设置管理员
         *
         * @param chatId 群id
         * @param uId    token id
         */
        @POST("/family/group/member/setManager")
        y<ServiceResult<String>> setManager(@Query("chatId") String chatId, @Query("uid") String uId, @Query("targetUid") String mUId);

        /**
         * 返回社区群列表
         */
        @GET("/family/group/query")
        y<ServiceResult<List<TeamInfo>>> queryFamilyGroups(
                @Query("familyId") String familyId,
                @Query("uid") String uid);

        /**
         * 取消管理员
         */
        @POST("/family/group/member/unManager")
        y<ServiceResult<String>> cancelManager(@Query("chatId") String chatId, @Query("uid") String uId, @Query("targetUid") String mUId);

        /**
         * 离开群聊
         */
        @POST("/family/group/member/leave")
        y<ServiceResult<String>> leaveGroup(@Query("chatId") String chatId, @Query("uid") String uId);

        /**
         * 发红包
         */
        @POST("/family/red_packet/dispatch")
        y<ServiceResult<LuckyMoneyInfo>> sendLuckyMoney(@Query("uid") String uid,
                                                        @Query("tid") String tid,
                                                        @Query("amount") double amount,
                                                        @Query("count") int count,
                                                        @Query("message") String message);

        /**
         * The red packet id is sent as "redPacketId".
         */
        @POST("/family/red_packet/claim")
        y<ServiceResult<LuckyMoneyInfo>> receiveLuckyMoney(
                @Query("uid") String uid,
                @Query("redPacketId") String packetId);

        /**
         * 红包记录
         */
        @GET("/family/red_packet/record")
        y<ServiceResult<LuckyMoneyRecordsInfo>> receiveLuckyMoneyRecord(
                @Query("uid") String uid,
                @Query("redPacketId") String packetId);

        // 最近7天群交易记录
        @GET("/family/group/money/record/week")
        y<ServiceResult<TeamTransactionInfo>> queryTeamTransactionRecords(
                @Query("groupId") String groupId,
                @Query("erbanNo") String erbanNo,
                @Query("page") int page,
                @Query("pageSize") int pageSize);

        /**
         * Takes the same arguments as queryFamilyGroups but calls a separate path.
         */
        @GET("/family/group/queryJoin")
        y<ServiceResult<List<TeamInfo>>> queryJoin(
                @Query("familyId") String familyId,
                @Query("uid") String uid);

        /**
         * 通过erban号查询群成员
         */
        @GET("/family/group/member/queryByErbanNo")
        y<ServiceResult<List<TeamMemberInfo>>> queryGroupMemberByErbanNO(@Query("chatId") String chatId, @Query("key") String erbanNo, @Query("page") String pageNo, @Query("pageSize") String pageSize);

        /**
         * 获取群成员人数
         */
        @POST("/family/group/member/count")
        y<ServiceResult<Integer>> groupMemberCount(@Query("chatId") String groupId);
    }
}
