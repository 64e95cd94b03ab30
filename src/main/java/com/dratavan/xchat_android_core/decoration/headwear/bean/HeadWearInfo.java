/*
 * A headwear item as the service returns it and as it is stored in Realm, with headwearId as the
 * primary key. Lombok generates the accessors, equals/hashCode (including the RealmObject part)
 * and toString. The int constants are the values expected in labelType and status. toMap copies
 * the picture path into a caller's map under the PIC key.
 */
package com.dratavan.xchat_android_core.decoration.headwear.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 头饰
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class HeadWearInfo extends RealmObject implements Serializable {

    /**
     * 普通标签
     */
    public static final int LABEL_TYPE_NORMAL = 0;
    /**
     * 新最的
     */
    public static final int LABEL_TYPE_NEW = 1;
    /**
     * 优惠
     */
    public static final int LABEL_TYPE_DISCOUNT = 2;
    /**
     * 限时
     */
    public static final int LABEL_TYPE_LIMIT = 3;
    /**
     * 专属
     */
    public static final int LABEL_TYPE_EXCLUSIVE = 4;

    /**
     * The key under which toMap stores the pic field.
     */
    public static final String PIC = "pic";

    /**
     * 商品已下架
     */
    public static final int STATUS_OUT_OF_DATE = 2;
    /**
     * 商品在架
     */
    public static final int STATUS_IN_USED = 1;

    /**
     * 产品id。根据该产品非空判断，可以区分是否已有
     */
    @PrimaryKey
    private int headwearId;
    /**
     * 名字
     */
    private String name;
    /**
     * 属于哪一套
     */
    private String headwearName;
    /**
     * 图片路径
     */
    private String pic;
    /**
     * 装扮特效
     */
    private String effect;
    /**
     * 价格，钻石
     */
    private int price;

    /**
     * 续费价格
     */
    private int renewPrice;
    /**
     * 序号
     */
    private int seq;
    /**
     * 默认天数
     */
    private int days;
    /**
     * 上架天数,0表示不过期,day
     */
    private int expireDays;
    /**
     * 状态，1已上架 2表示下架了
     */
    private int status;
    /**
     * 产品来自哪里，1表示后台，2 表示送
     */
    private int comeFrom;
    /**
     * 是否是显示的
     */
    private boolean enable;
    /**
     * 是否使用了
     */
    private boolean used;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 跟新的时间
     */
    private long updateTime;

    /**
     * 标签类型，0普通，1新品，2优惠，3限时，4专属
     */
    private int labelType;

    /**
     * 限制描述
     */
    private String limitDesc;

    //原价
    private int originalPrice;

    //跳转链接
    private String redirectLink;

    /**
     * 这个模型类不会与任何其它模型构成一对一，一对多 或者多对多的关系
     */
    public HeadWearInfo() {
    }

    /**
     * Puts pic under "pic" and returns the same map, so a caller's map is filled in place and
     * keeps its other entries, while an existing "pic" entry is overwritten. On null a new HashMap
     * is made; e.g. toMap(null) with pic "a.png" returns the one-entry map {pic=a.png}, and a null
     * pic is stored as a null value.
     */
    public Map<String, Object> toMap(Map<String, Object> map) {
        if (null == map) {
            map = new HashMap<>(1);
        }

        map.put(PIC,pic);
        return map;
    }
}
