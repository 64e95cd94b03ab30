package com.pelridor.xchat_core.car;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.ah;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Realm-stored model that is also filled by Gson and passed around as Serializable; equality and
 * hash depend on carId alone.
 */
public class CarInfo extends RealmObject implements ah, Serializable {

    /**
     * TAG_TYPE_NORMAL : 无标签
     * TAG_TYPE_NEW : 新品
     */
    public static final int TAG_TYPE_NORMAL = 0;
    /**
     * labelType takes one of these values; the comment above describes only 0 and 1.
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
     * status takes one of these values; the constructor starts it at STATUS_INVALID.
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
     * Gson and Realm both build instances through this no-arg constructor, so the defaults below
     * apply to every new object.
     */
    public CarInfo() {
        // A Realm proxy needs its object context injected before the realmSet$ calls below run.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // remainingDay and days start at -1, not 0, so an object whose JSON lacks these keys reads
        // -1 instead of zero days.
        realmSet$remainingDay(-1);
        realmSet$days(-1);
        realmSet$status(0);
    }

    /**
     * Setters and getters go through realmSet$/realmGet$ instead of the fields, so a proxy
     * subclass that overrides those accessors sees every access.
     */
    public void setCarId(int carId) {
        realmSet$carId(carId);
    }

    public void setDays(int days) {
        realmSet$days(days);
    }

    public void setEffect(String effect) {
        realmSet$effect(effect);
    }

    public void setGive(boolean give) {
        realmSet$isGive(give);
    }

    public void setLabelType(int labelType) {
        realmSet$labelType(labelType);
    }

    public void setLimitDesc(String limitDesc) {
        realmSet$limitDesc(limitDesc);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setNobleId(int nobleId) {
        realmSet$nobleId(nobleId);
    }

    public void setOriginalPrice(int originalPrice) {
        realmSet$originalPrice(originalPrice);
    }

    public void setPic(String pic) {
        realmSet$pic(pic);
    }

    public void setPrice(long price) {
        realmSet$price(price);
    }

    public void setRedirectLink(String redirectLink) {
        realmSet$redirectLink(redirectLink);
    }

    public void setRemainingDay(int remainingDay) {
        realmSet$remainingDay(remainingDay);
    }

    public void setRenewPrice(long renewPrice) {
        realmSet$renewPrice(renewPrice);
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    /**
     * 1 means in use and 0 means idle; isUsing() treats any value other than 1 as not in use.
     */
    public void setUsing(byte using) {
        realmSet$using(using);
    }

    /**
     * Reads through the getters, so a proxy reports its own values.
     */
    @Override
    public String toString() {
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
        return realmGet$carId();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getPic() {
        return realmGet$pic();
    }

    public String getEffect() {
        return realmGet$effect();
    }

    public long getRenewPrice() {
        return realmGet$renewPrice();
    }

    public long getPrice() {
        return realmGet$price();
    }

    public boolean isGive() {
        return realmGet$isGive();
    }

    public byte getUsing() {
        return realmGet$using();
    }

    public int getRemainingDay() {
        return realmGet$remainingDay();
    }

    public int getDays() {
        return realmGet$days();
    }

    public int getNobleId() {
        return realmGet$nobleId();
    }

    public int getStatus() {
        return realmGet$status();
    }

    public int getLabelType() {
        return realmGet$labelType();
    }

    public String getLimitDesc() {
        return realmGet$limitDesc();
    }

    public int getOriginalPrice() {
        return realmGet$originalPrice();
    }

    public String getRedirectLink() {
        return realmGet$redirectLink();
    }

    /**
     * Only the byte value 1 counts as in use.
     */
    public boolean isUsing() {
        return realmGet$using() == 1;
    }

    /**
     * Two cars with the same carId are equal even when days, status or price differ. Because of
     * the getClass() check, a Realm proxy never equals a plain CarInfo with the same carId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CarInfo carInfo = (CarInfo) o;

        return realmGet$carId() == carInfo.realmGet$carId();

    }

    /**
     * Returns carId itself, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return realmGet$carId();
    }

    /**
     * Map key under which toMap stores the car name.
     */
    public static final String CAR_NAME = "carName";
    /**
     * Reads the name from the carInfo argument, not from this object. A null params gets a new
     * HashMap; otherwise the given map is changed and returned, and any earlier carName entry is
     * overwritten. A null carInfo throws NullPointerException.
     */
    public Map<String, Object> toMap(Map<String, Object> params, CarInfo carInfo) {

        if (params == null) {

            params = new HashMap<>();
        }

        params.put(CAR_NAME, carInfo.getName());

        return params;
    }

    /**
     * Plain field accessors, used when the object is not managed by Realm.
     */
    @Override
    public int realmGet$carId() {
        return carId;
    }

    @Override
    public int realmGet$days() {
        return days;
    }

    @Override
    public String realmGet$effect() {
        return effect;
    }

    @Override
    public boolean realmGet$isGive() {
        return isGive;
    }

    @Override
    public int realmGet$labelType() {
        return labelType;
    }

    @Override
    public String realmGet$limitDesc() {
        return limitDesc;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$nobleId() {
        return nobleId;
    }

    @Override
    public int realmGet$originalPrice() {
        return originalPrice;
    }

    @Override
    public String realmGet$pic() {
        return pic;
    }

    @Override
    public long realmGet$price() {
        return price;
    }

    @Override
    public String realmGet$redirectLink() {
        return redirectLink;
    }

    @Override
    public int realmGet$remainingDay() {
        return remainingDay;
    }

    @Override
    public long realmGet$renewPrice() {
        return renewPrice;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public byte realmGet$using() {
        return using;
    }

    @Override
    public void realmSet$carId(int carId) {
        this.carId = carId;
    }

    @Override
    public void realmSet$days(int days) {
        this.days = days;
    }

    @Override
    public void realmSet$effect(String effect) {
        this.effect = effect;
    }

    @Override
    public void realmSet$isGive(boolean isGive) {
        this.isGive = isGive;
    }

    @Override
    public void realmSet$labelType(int labelType) {
        this.labelType = labelType;
    }

    @Override
    public void realmSet$limitDesc(String limitDesc) {
        this.limitDesc = limitDesc;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$nobleId(int nobleId) {
        this.nobleId = nobleId;
    }

    @Override
    public void realmSet$originalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    @Override
    public void realmSet$pic(String pic) {
        this.pic = pic;
    }

    @Override
    public void realmSet$price(long price) {
        this.price = price;
    }

    @Override
    public void realmSet$redirectLink(String redirectLink) {
        this.redirectLink = redirectLink;
    }

    @Override
    public void realmSet$remainingDay(int remainingDay) {
        this.remainingDay = remainingDay;
    }

    @Override
    public void realmSet$renewPrice(long renewPrice) {
        this.renewPrice = renewPrice;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$using(byte using) {
        this.using = using;
    }
}
