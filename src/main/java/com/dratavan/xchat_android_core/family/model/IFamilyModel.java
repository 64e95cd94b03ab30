/*
 * Declares the family model. Two getters answer plain values, the user's family and its custom
 * service info. Every other member answers a Single: the plaza, search and lists, joining, leaving
 * and member management, currency transfers, games and rankings. Each getter shares its subject
 * with a request, syncMyFamilyFromServer or loadFamilyCustomServiceInfo.
 */
package com.dratavan.xchat_android_core.family.model;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.family.bean.FamilyCustomServiceInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyGameInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyPlazaInfo;
import com.dratavan.xchat_android_core.family.bean.FindBannerInfo;
import com.dratavan.xchat_android_core.family.bean.response.RespFamilyRankList;
import com.dratavan.xchat_android_core.family.bean.response.familyPlaza.RespFamily;
import com.dratavan.xchat_android_core.family.bean.response.memberList.RespFamilymember;
import com.dratavan.xchat_android_core.family.bean.response.moneyManagement.FamilyMoneyManagementInfo;
import com.dratavan.xchat_android_core.family.bean.response.moneyManagement.TradeMoneyRecord;

import io.reactivex.Single;

import java.util.List;

/**
 * Families: the user's own, their members, money and games.
 */
public interface IFamilyModel extends IModel {

    /**
     * Answers a plain FamilyInfo, not a Single, unlike the request members below.
     */
    FamilyInfo getMyFamily();

    FamilyCustomServiceInfo getCustomServiceInfo();

    Single<String> syncMyFamilyFromServer();

    Single<FamilyCustomServiceInfo> loadFamilyCustomServiceInfo();

    Single<FamilyInfo> refreshFamilyCurrencyAmount();

    Single<String> exitFamily();

    Single<FamilyPlazaInfo> loadFamilyPlaza();

    Single<List<FindBannerInfo>> loadFamilyBanner();

    /**
     * The plaza search and list page with an int page number, while the member lists below take
     * page and pageSize as Strings.
     */
    Single<RespFamily> searchFamilyInfos(String familyName, int page);

    Single<RespFamily> loadFamilyInfoList(int page);

    Single<FamilyInfo> loadFamilyHomeInfo(String cid);

    Single<String> applyJoinFamily(String familyId, String content);

    Single<String> kickOutFamily(String targetUid);

    Single<String> modifyFamilyInfo(String familyId, String familyName, String inputfile, String verifyType);

    Single<FamilyMoneyManagementInfo> loadFamilyBillSummary();

    Single<RespFamilymember> loadFamilyMemberList(String familyId, String page, String pageSize);

    Single<RespFamilymember> searchFamilyMemberList(String familyId, String page, String pageSize, String key);

    Single<String> joinFamilyGroup(String chatId, String message);

    /**
     * Amounts are doubles here; the target is a uid passed as a String.
     */
    Single<String> transferCurrency(String targetUid, double amount);

    Single<String> contributeCurrency(double amount);

    /**
     * Pages by a start offset and a limit rather than by page number, unlike the other member
     * queries.
     */
    Single<RespFamilymember> getNotInTeamMember(String tid, String key, int start, int limit);

    Single<String> inviteIntoFamily(String targetUid);

    Single<FamilyInfo> loadFamilySimpleInfo(String familyId);

    Single<List<FamilyGameInfo>> loadFamilyGameList(String familyId, int page, int pageSize);

    Single<TradeMoneyRecord> loadFamilyMemberBillRecordList(String targetUid, String page, String pageSize, String time);

    Single<RespFamilyRankList> loadFamilyRankingList(int type, String page, String pageSize);
}
