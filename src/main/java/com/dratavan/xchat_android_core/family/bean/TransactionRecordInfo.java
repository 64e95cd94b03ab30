package com.dratavan.xchat_android_core.family.bean;

import lombok.Data;

/**
 * 消费记录
 */
@Data
public class TransactionRecordInfo {//消费记录
    private long uid;//总长id
    private String title; //用户名字
    private String desc;//记录描述
    private String avatar;
    private String date;//时间
    /**
     * This is a double, so amounts can be fractional. The date field stays an unparsed string.
     */
    private double data;//消费数据
    private String moneyName;//货币名字
    private int type; //货币类型

}
