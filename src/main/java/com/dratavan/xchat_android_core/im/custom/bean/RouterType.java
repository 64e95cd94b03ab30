package com.dratavan.xchat_android_core.im.custom.bean;

/**
 * These are routing codes exchanged with other parties as plain ints. Renumbering or reusing a
 * value changes where existing messages lead, so add new codes after 18.
 */
public class RouterType {
    public static final int ROOM = 1; // 房间
    public static final int H5 = 2; // h5
    public static final int WALLET = 3; // 我的钱包
    public static final int RED = 4; // 红包
    public static final int RECHARGE = 5; // 充值
    public static final int PERSON = 6; // 个人中心
    public static final int CAR = 7; // 坐骑
    public static final int DECORATION = 8; // 装扮
    public static final int SYS_MSG = 9; // 系统消息
    public static final int FAMILY = 10; // 家族
    public static final int TEAM = 11; // 团队
    public static final int BG = 12; // 背景
    public static final int NEW_USER = 13; // 新用户
    public static final int INVITATION = 14; // 邀请码
    public static final int PUBLIC_CHAT_HALL = 15; // 公聊大厅
    public static final int BINDING_ALI_PAY_ACCOUNT = 16; // 绑定支付宝账号
    public static final int BINDING_PHONE = 17; // 绑定手机号
    public static final int SETTING_PAY_PWD = 18; // 设置支付密码
}
