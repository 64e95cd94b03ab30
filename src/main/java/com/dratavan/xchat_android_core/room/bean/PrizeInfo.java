/*
 * Plain mutable record for one prize entry, read and written only through getters and setters. The
 * no-arg constructor leaves every field at null or 0. The two-argument constructor fills only the
 * image URL and the level.
 */
package com.dratavan.xchat_android_core.room.bean;

public class PrizeInfo {
    private String prizeName; //奖品名称
    private String prizeImgUrl; //奖品图片地址
    private int prizeLevel; //奖品等级
    private String createTime; //中奖时间
    private int prizeNum; //中奖数量
    private int keyNum; //开一次箱子份数
    private int platformValue; //对应该礼物的平台币

    public PrizeInfo() {
    }

    public int getPlatformValue() {
        return platformValue;
    }

    public void setPlatformValue(int platformValue) {
        this.platformValue = platformValue;
    }

    /**
     * The name, the time and the three count fields stay null or 0 here, so any caller using this
     * form must set them separately if they are needed.
     */
    public PrizeInfo(String prizeImgUrl, int prizeLevel) {
        this.prizeImgUrl = prizeImgUrl;
        this.prizeLevel = prizeLevel;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPrizeImgUrl() {
        return prizeImgUrl;
    }

    public void setPrizeImgUrl(String prizeImgUrl) {
        this.prizeImgUrl = prizeImgUrl;
    }

    public int getPrizeLevel() {
        return prizeLevel;
    }

    public void setPrizeLevel(int prizeLevel) {
        this.prizeLevel = prizeLevel;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPrizeNum() {
        return prizeNum;
    }

    public void setPrizeNum(int prizeNum) {
        this.prizeNum = prizeNum;
    }

    public int getKeyNum() {
        return keyNum;
    }

    public void setKeyNum(int keyNum) {
        this.keyNum = keyNum;
    }

}
