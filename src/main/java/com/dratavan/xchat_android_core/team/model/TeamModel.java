/*
 * Client-side access point for family group requests. Each public request method passes its
 * arguments to a Retrofit-generated Api and returns the resulting Single after composing it with a
 * new Transformer. The single shared instance also holds two pieces of in-memory state: a TeamInfo
 * map keyed by team id and one current TeamInfo. None of the request methods read or write that
 * state, so callers keep it up to date themselves.
 */
package com.dratavan.xchat_android_core.team.model;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyRecordsInfo;
import com.dratavan.xchat_android_core.manager.BaseMvpModel;
import com.dratavan.xchat_android_core.team.bean.RespTeamMemberInfo;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_core.team.bean.TeamMemberInfo;
import com.dratavan.xchat_android_core.team.bean.TeamTransactionInfo;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.Single;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class TeamModel extends BaseMvpModel {

    /**
     * Built once in the constructor by RetrofitServiceCreator; every public request method below
     * delegates to it.
     */
    private Api api;
    /**
     * Hashtable synchronizes each get and put. It throws NullPointerException for a null key or
     * value, so a null id or a null TeamInfo fails instead of being stored. The field is assigned
     * only in the constructor.
     */
    private volatile Map<String, TeamInfo> teamInfoMap;
    /**
     * A single slot with no link to teamInfoMap. Volatile makes a write visible to other threads,
     * but when two setters race, the one that writes last wins.
     */
    private volatile TeamInfo currentTeamInfo;

    /**
     * The constructor is public, so an extra new TeamModel() gets its own Api and an empty cache
     * that get() never returns.
     */
    public TeamModel() {
        api = RetrofitServiceCreator.create(Api.class);
        teamInfoMap = new Hashtable<>();
    }

    /**
     * The holder's field is created when TeamModelHolder is first initialized. The JVM does that
     * once and thread-safely on first access, so get() needs no locking.
     */
    public static TeamModel get() {
        return TeamModelHolder.instance;
    }

    /**
     * Returns null for an id that was never stored; the id itself must be non-null because the map
     * is a Hashtable.
     */
    public TeamInfo getTeamInfoCache(String tId) {
        return teamInfoMap.get(tId);
    }

    /**
     * Replaces any earlier entry for the same id; this class never removes or expires entries.
     */
    public void setTeamInfoCache(String tId, TeamInfo teamInfo) {
        teamInfoMap.put(tId, teamInfo);
    }

    public TeamInfo getCurrentTeamInfo() {
        return currentTeamInfo;
    }

    /**
     * Accepts null, which clears the slot; teamInfoMap is left as it is.
     */
    public void setCurrentTeamInfo(TeamInfo teamInfo) {
        this.currentTeamInfo = teamInfo;
    }

    /**
     * Initialization-on-demand holder: loading this class is what constructs the shared TeamModel.
     */
    public static class TeamModelHolder {
        private static TeamModel instance = new TeamModel();
    }

    /**
     * isVerify is boxed to Boolean for the Api. Each uidList entry goes out as its own members
     * query parameter, e.g. {"1","2"} becomes members=1&members=2.
     */
    public Single<ServiceResult<String>> createGroup(String familyId, String createUId, String icon, String name, boolean isVerify, String[] uidList) {
        return api.createGroup(familyId, createUId, icon, name, isVerify, uidList).compose(new Transformer<>());
    }

    /**
     * groupId is sent as the chatId parameter.
     */
    public Single<ServiceResult<String>> removeGroup(String groupId, String uid) {
        return api.removeGroup(groupId, uid).compose(new Transformer<>());
    }

    /**
     * Page number and size stay strings and are sent as page and pageSize.
     */
    public Single<ServiceResult<RespTeamMemberInfo>> queryGroupMember(String groupId, String pageNo, String pageSize) {
        return api.queryGroupMember(groupId, pageNo, pageSize).compose(new Transformer<>());
    }

    /**
     * nTs is sent as the ope flag to /family/group/member/mute; groupMemberMute goes to
     * /member/disable instead.
     */
    public Single<ServiceResult<String>> optMessageNotify(String groupId, String uid, boolean nTs) {
        return api.optMessageNotify(groupId, uid, nTs).compose(new Transformer<>());
    }

    /**
     * mute is a boxed Boolean, and muteUid is sent as targetUid.
     */
    public Single<ServiceResult<String>> groupMemberMute(String groupId, String uid, String muteUid, Boolean mute) {
        return api.groupMemberMute(groupId, uid, muteUid, mute).compose(new Transformer<>());
    }

    /**
     * kickOutUid is sent as targetUid alongside uid.
     */
    public Single<ServiceResult<String>> groupMemberKickOut(String groupId, String uid, String kickOutUid) {
        return api.groupMemberKickOut(groupId, uid, kickOutUid).compose(new Transformer<>());
    }

    /**
     * managerUid becomes targetUid; cancelManager does the same against /member/unManager.
     */
    public Single<ServiceResult<String>> setManager(String groupId, String uid, String managerUid) {
        return api.setManager(groupId, uid, managerUid).compose(new Transformer<>());
    }

    public Single<ServiceResult<String>> cancelManager(String groupId, String uid, String managerUid) {
        return api.cancelManager(groupId, uid, managerUid).compose(new Transformer<>());
    }

    /**
     * Only the group id and uid are sent.
     */
    public Single<ServiceResult<String>> leaveGroup(String groupId, String uid) {
        return api.leaveGroup(groupId, uid).compose(new Transformer<>());
    }

    /**
     * The returned list is not copied into teamInfoMap.
     */
    public Single<ServiceResult<List<TeamInfo>>> queryFamilyGroups(String familyId, String uid) {
        return api.queryFamilyGroups(familyId, uid).compose(new Transformer<>());
    }

    /**
     * erbanNO is sent under the parameter name key, together with page and pageSize.
     */
    public Single<ServiceResult<List<TeamMemberInfo>>> queryGroupMemberByErbanNO(String groupId, String erbanNO, String pageNo, String pageSize) {
        return api.queryGroupMemberByErbanNO(groupId, erbanNO, pageNo, pageSize).compose(new Transformer<>());
    }

    /**
     * Sent as a POST even though it only returns a count; the Integer arrives inside the
     * ServiceResult.
     */
    public Single<ServiceResult<Integer>> groupMemberCount(String groupId) {
        return api.groupMemberCount(groupId).compose(new Transformer<>());
    }

    /**
     * groupId is sent as tid here, unlike the chatId used by most other group calls.
     */
    public Single<ServiceResult<TeamInfo>> getGroupInfo(String groupId, String uid) {
        return api.getGroupInfo(groupId, uid).compose(new Transformer<>());
    }

    public interface Api {
        /**
         * 创建群组
         *
         * @param createUId 创建人
         */
        @POST("/family/group/create")
        Single<ServiceResult<String>> createGroup(@Query("familyId") String familyId,
                                             @Query("uid") String createUId,
                                             @Query("icon") String icon,
                                             @Query("name") String name,
                                             @Query("isVerify") Boolean isVerify,
                                             @Query("members") String[] uidList);

        /**
         * Each targetUids element becomes a separate targetUids parameter.
         */
        @POST("/family/group/member/add")
        Single<ServiceResult<String>> addSingleMemberToGroup(@Query("chatId") String chatId, @Query("uid") String uid, @Query("targetUids") String[] targetUids);

        /**
         * 移除群组
         *
         * @param chatId 云信群id
         * @param uid    toke uid
         */
        @POST("/family/group/remove")
        Single<ServiceResult<String>> removeGroup(@Query("chatId") String chatId, @Query("uid") String uid);

        /**
         * 获取群信息
         *
         * @param tid 群id
         * @param uid toke uid
         */
        @GET("/family/group/get")
        Single<ServiceResult<TeamInfo>> getGroupInfo(@Query("tid") String tid, @Query("uid") String uid);

        /**
         * Sends icon, name and isVerify with chatId and uid; Retrofit leaves any null value out of
         * the URL.
         */
        @POST("/family/group/update")
        Single<ServiceResult<TeamInfo>> updateGroupInfo(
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
        Single<ServiceResult<RespTeamMemberInfo>> queryGroupMember(@Query("chatId") String chatId,
                                                              @Query("page") String page, @Query("pageSize") String pageSize);

        /**
         * 消息提醒
         *
         * @param chatId 云信群id
         * @param uid    tokenid
         */
        @POST("/family/group/member/mute")
        Single<ServiceResult<String>> optMessageNotify(@Query("chatId") String chatId, @Query("uid") String uid, @Query("ope") Boolean ope);

        /**
         * 群禁言
         *
         * @param chatId  群id
         * @param uid     token id
         * @param muteUid 禁言用户id
         */
        @POST("/family/group/member/disable")
        Single<ServiceResult<String>> groupMemberMute(@Query("chatId") String chatId, @Query("uid") String uid, @Query("targetUid") String muteUid, @Query("mute") Boolean mute);

        /**
         * The parameter named muteUid carries the member to kick and is sent as targetUid.
         */
        @POST("/family/group/member/kick")
        Single<ServiceResult<String>> groupMemberKickOut(@Query("chatId") String chatId, @Query("uid") String uid, @Query("targetUid") String muteUid);

        /**
         * 设置管理员
         *
         * @param chatId 群id
         * @param uId    token id
         */
        @POST("/family/group/member/setManager")
        Single<ServiceResult<String>> setManager(@Query("chatId") String chatId, @Query("uid") String uId, @Query("targetUid") String mUId);

        /**
         * 返回社区群列表
         */
        @GET("/family/group/query")
        Single<ServiceResult<List<TeamInfo>>> queryFamilyGroups(
                @Query("familyId") String familyId,
                @Query("uid") String uid);

        /**
         * 取消管理员
         */
        @POST("/family/group/member/unManager")
        Single<ServiceResult<String>> cancelManager(@Query("chatId") String chatId, @Query("uid") String uId, @Query("targetUid") String mUId);

        /**
         * 离开群聊
         */
        @POST("/family/group/member/leave")
        Single<ServiceResult<String>> leaveGroup(@Query("chatId") String chatId, @Query("uid") String uId);

        /**
         * 发红包
         */
        @POST("/family/red_packet/dispatch")
        Single<ServiceResult<LuckyMoneyInfo>> sendLuckyMoney(@Query("uid") String uid,
                                                        @Query("tid") String tid,
                                                        @Query("amount") double amount,
                                                        @Query("count") int count,
                                                        @Query("message") String message);

        /**
         * packetId is sent as redPacketId; receiveLuckyMoneyRecord sends the same pair of
         * parameters.
         */
        @POST("/family/red_packet/claim")
        Single<ServiceResult<LuckyMoneyInfo>> receiveLuckyMoney(
                @Query("uid") String uid,
                @Query("redPacketId") String packetId);

        /**
         * 红包记录
         */
        @GET("/family/red_packet/record")
        Single<ServiceResult<LuckyMoneyRecordsInfo>> receiveLuckyMoneyRecord(
                @Query("uid") String uid,
                @Query("redPacketId") String packetId);

        // 最近7天群交易记录
        @GET("/family/group/money/record/week")
        Single<ServiceResult<TeamTransactionInfo>> queryTeamTransactionRecords(
                @Query("groupId") String groupId,
                @Query("erbanNo") String erbanNo,
                @Query("page") int page,
                @Query("pageSize") int pageSize);

        /**
         * Takes the same parameters and returns the same type as queryFamilyGroups, but calls the
         * separate queryJoin path.
         */
        @GET("/family/group/queryJoin")
        Single<ServiceResult<List<TeamInfo>>> queryJoin(
                @Query("familyId") String familyId,
                @Query("uid") String uid);

        /**
         * 通过erban号查询群成员
         */
        @GET("/family/group/member/queryByErbanNo")
        Single<ServiceResult<List<TeamMemberInfo>>> queryGroupMemberByErbanNO(@Query("chatId") String chatId, @Query("key") String erbanNo, @Query("page") String pageNo, @Query("pageSize") String pageSize);

        /**
         * 获取群成员人数
         */
        @POST("/family/group/member/count")
        Single<ServiceResult<Integer>> groupMemberCount(@Query("chatId") String groupId);
    }
}
