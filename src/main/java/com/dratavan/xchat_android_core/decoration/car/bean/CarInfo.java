/*
 * Holds one car item that Gson fills from server JSON, that Realm can store and that Java
 * serialization can pass around. The JSON key expireDate lands in remainingDay and id lands in
 * carId. Because Gson uses the no-argument constructor, the day counts stay at -1 unless the JSON
 * supplies them. Equality and hashing look only at carId, so lists and sets treat two entries with
 * the same id as the same car, even if their other fields differ.
 */
package com.dratavan.xchat_android_core.decoration.car.bean;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CarInfo extends RealmObject implements Serializable {

    /**
     * TAG_TYPE_NORMAL : 无标签
     * TAG_TYPE_NEW : 新品
     */
    public static final int TAG_TYPE_NORMAL = 0;
    /**
     * Further values that labelType can hold, next to the two documented above.
     */
    public static final int TAG_TYPE_NEW = 1;
    public static final int TAG_TYPE_DISCOUNT = 2;
    public static final int TAG_TYPE_LIMIT = 3;
    public static final int TAG_TYPE_EXCLUSIVE = 4;

    /**
     * STATUS_INVALID : 当前状态不可用（参数错误等）
     * STATUS_OFF_SHELF : 商品已下架
     * STATUS_OUT_OF_DATE : 商品已过期
     * STATUS_USER_CAN_USE : 当前用户可用
     */
    public static final int STATUS_INVALID = 0;
    /**
     * Values compared against the status field.
     */
    public static final int STATUS_OFF_SHELF = 1;
    public static final int STATUS_OUT_OF_DATE = 2;
    public static final int STATUS_USER_CAN_USE = 3;

    /**
     * remainingDay : 剩余天数
     */
    @SerializedName("expireDate")
    private int remainingDay;
    /**
     * days : 过期时间
     */
    private int days;
    /**
     * isGive : 是否是赠送的座驾
     */
    private boolean isGive;
    /**
     * using : 0 闲置未使用 1 使用中
     */
    private byte using;
    /**
     * 座驾Id
     */
    @SerializedName("id")
    private int carId;
    /**
     * 名称
     */
    private String name;
    /**
     * 图片
     */
    private String pic;
    /**
     * 价格
     */
    private long price;
    /**
     * 特效
     */
    @SerializedName("effect")
    private String effect;
    /**
     * 续费价格范围的最小价格
     */
    private long renewPrice;
    // 贵族座驾贵族等级id
    private int nobleId;
    // 当前状态
    public int status;
    // 标签类型
    private int labelType;
    // 限量描述
    private String limitDesc;
    // 原价
    private int originalPrice;
    // 官网链接
    private String redirectLink;

    /**
     * Status 0 matches STATUS_INVALID, so an object that was never updated reads as not usable.
     */
    public CarInfo() {
        this.remainingDay = -1;
        this.days = -1;
        this.status = 0;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setGive(boolean give) {
        this.isGive = give;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public void setLimitDesc(String limitDesc) {
        this.limitDesc = limitDesc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNobleId(int nobleId) {
        this.nobleId = nobleId;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setRedirectLink(String redirectLink) {
        this.redirectLink = redirectLink;
    }

    public void setRemainingDay(int remainingDay) {
        this.remainingDay = remainingDay;
    }

    public void setRenewPrice(long renewPrice) {
        this.renewPrice = renewPrice;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUsing(byte using) {
        this.using = using;
    }

    @Override
    public String toString() {
        // Each value is read through its getter rather than the field directly.
        return "CarInfo(carId=" + getCarId()
                + ", name=" + getName()
                + ", pic=" + getPic()
                + ", effect=" + getEffect()
                + ", renewPrice=" + getRenewPrice()
                + ", price=" + getPrice()
                + ", isGive=" + isGive()
                + ", using=" + getUsing()
                + ", remainingDay=" + getRemainingDay()
                + ", days=" + getDays()
                + ", nobleId=" + getNobleId()
                + ", status=" + getStatus()
                + ", labelType=" + getLabelType()
                + ", limitDesc=" + getLimitDesc()
                + ", originalPrice=" + getOriginalPrice()
                + ", redirectLink=" + getRedirectLink()
                + ")";
    }

    public int getCarId() {
        return carId;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getEffect() {
        return effect;
    }

    public long getRenewPrice() {
        return renewPrice;
    }

    public long getPrice() {
        return price;
    }

    public boolean isGive() {
        return isGive;
    }

    public byte getUsing() {
        return using;
    }

    public int getRemainingDay() {
        return remainingDay;
    }

    public int getDays() {
        return days;
    }

    public int getNobleId() {
        return nobleId;
    }

    public int getStatus() {
        return status;
    }

    public int getLabelType() {
        return labelType;
    }

    public String getLimitDesc() {
        return limitDesc;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public String getRedirectLink() {
        return redirectLink;
    }

    /**
     * True only when using is exactly 1, so 0 or any other byte value reads as not in use.
     */
    public boolean isUsing() {
        return using == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The classes must match exactly, so an instance of a subclass never equals a plain
        // CarInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CarInfo carInfo = (CarInfo) o;

        // For example, two objects with carId 5 but different names or prices are equal.
        return carId == carInfo.carId;

    }

    @Override
    public int hashCode() {
        // Returning carId directly keeps the hash consistent with equals, which compares nothing
        // else.
        return carId;
    }

    public static final String CAR_NAME = "carName";
    /**
     * Reads the name from the carInfo argument, not from this object. A null params gets a new
     * HashMap, and otherwise the caller's own map is modified and returned.
     */
    public Map<String, Object> toMap(Map<String, Object> params, CarInfo carInfo) {

        if (params == null) {

            params = new HashMap<>();
        }

        params.put(CAR_NAME, carInfo.getName());

        return params;
    }
}
