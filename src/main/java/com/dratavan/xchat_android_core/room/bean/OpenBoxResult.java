/*
 * Pairs a list of PrizeInfo entries with a remaining-key count as plain mutable data. The list
 * stays null and the count 0 until they are set.
 */
package com.dratavan.xchat_android_core.room.bean;

import java.util.List;

public class OpenBoxResult {
    private List<PrizeInfo> prizeItemList;
    //剩余钥匙数量
    private int remainKeyNum;

    public List<PrizeInfo> getPrizeItemList() {
        return prizeItemList;
    }

    public void setPrizeItemList(List<PrizeInfo> prizeItemList) {
        this.prizeItemList = prizeItemList;
    }

    public int getRemainKeyNum() {
        return remainKeyNum;
    }

    public void setRemainKeyNum(int remainKeyNum) {
        this.remainKeyNum = remainKeyNum;
    }
}
