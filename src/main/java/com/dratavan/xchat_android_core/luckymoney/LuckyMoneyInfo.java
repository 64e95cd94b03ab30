/*
 * Serializable red-packet record with Lombok accessors and static converters to and from a
 * string-keyed map. In that map the `tId` field uses the key "teamId", matching the redPacket JSON
 * shape noted below.
 */
package com.dratavan.xchat_android_core.luckymoney;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class LuckyMoneyInfo implements Serializable {
    public static final int STATE_NOT_OPEN = 1;        //  未开始
    public static final int STATE_DID_OPEN = 2;        //  进行中
    public static final int STATE_OUT_DATE = 3;         //  已过期
    public static final int STATE_OUT_BONUS = 4;       //  领完了

    public static final int LUCKY_MONEY_HAS_GONE = 7019;            //  手慢了～
    public static final int LUCKY_MONEY_HAS_TOKEN = 7018;            //  您已点光了所有口令红包
    public static final int LUCKY_MONEY_HAS_EXPIRED = 7022;        //  口令红包已过期
    public static final int LUCKY_MONEY_NOT_EXIST = 7016;            //  红包不存在

    /**
     * Nick 发送者昵称
     * avatar 发送者头像
     */
    private String nick;
    private String avatar;
    /**
     * claimStatus : 红包状态 1:未领取 2：已领取 4已领完
     * status : 详细状态
     */
    private int claimStatus;
    private int status;
    private int senderUid;
    /**
     * 红包id
     */
    private int id;
    /**
     * uid : 发红包人的uid
     */
    private int uid;
    private int familyId;
    /**
     * redPacket : {"amount":20,"num":1,"coinName":"钻石","message":"发个红包2","teamId":0,"groupId":0}
     */
    private double amount;
    private int num;
    private String coinName;
    private String message;
    private int tId;
    private int groupId;
    /**
     * fee : 手续费
     * claimedAmount：当前领取的金额
     * claimedNum：已领取的个数
     */
    private double fee;
    private double claimedAmount;
    private int claimedNum;

    /**
     * receiveUid
     * receiveNick
     */
    private String receiveUid;
    private String receiveNick;

    /**
     * Only the sender, amount, count, text and location fields are written, so fee, claimedAmount,
     * claimedNum, status and the receive fields return to their defaults after a round trip.
     */
    public static Map<String, Object> convertToMap(LuckyMoneyInfo info) {
        Map<String, Object> attachment = new HashMap<>();
        attachment.put("nick", info.getNick());
        attachment.put("avatar", info.getAvatar());
        attachment.put("claimStatus", info.getClaimStatus());
        attachment.put("id", info.getId());
        // Both "uid" and "senderUid" take senderUid, so reading the map back sets uid equal to the
        // sender's uid, for example 42 and 42.
        attachment.put("uid", info.getSenderUid());
        attachment.put("senderUid", info.getSenderUid());
        attachment.put("familyId", info.getFamilyId());
        attachment.put("amount", info.getAmount());
        attachment.put("num", info.getNum());
        attachment.put("coinName", info.getCoinName());
        attachment.put("message", info.getMessage());
        attachment.put("teamId", info.getTId());
        attachment.put("groupId", info.getGroupId());
        return attachment;
    }

    public static LuckyMoneyInfo convertMapToObject(Map<String, Object> map) {
        LuckyMoneyInfo luckyMoneyInfo = new LuckyMoneyInfo();
        // A null map yields an instance holding only default values.
        if (map != null) {
            // String.valueOf turns a missing key into the text "null" rather than a null
            // reference.
            luckyMoneyInfo.setNick(String.valueOf(map.get("nick")));
            luckyMoneyInfo.setAvatar(String.valueOf(map.get("avatar")));
            // Casting an Object to int requires an Integer here: a missing key throws
            // NullPointerException, and a Long or Double throws ClassCastException.
            luckyMoneyInfo.setClaimStatus((int) map.get("claimStatus"));
            luckyMoneyInfo.setId((int) map.get("id"));
            luckyMoneyInfo.setUid((int) map.get("uid"));
            luckyMoneyInfo.setSenderUid((int) map.get("senderUid"));
            luckyMoneyInfo.setFamilyId((int) map.get("familyId"));
            // Going through a String accepts any numeric type, so 20 becomes "20" and then 20.0.
            luckyMoneyInfo.setAmount(Double.parseDouble(String.valueOf(map.get("amount"))));
            luckyMoneyInfo.setNum((int) map.get("num"));
            luckyMoneyInfo.setCoinName(String.valueOf(map.get("coinName")));
            luckyMoneyInfo.setMessage(String.valueOf(map.get("message")));
            luckyMoneyInfo.setTId((int) map.get("teamId"));
            luckyMoneyInfo.setGroupId((int) map.get("groupId"));
        }
        return luckyMoneyInfo;
    }

}
