/*
 * Copies the two entries the Alipay SDK's payV2 answer map holds into final fields. It also keeps
 * a static table from a status code to the hint shown for it.
 */
package com.dratavan.xchat_android_core.pay.model.alipay;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer of the Alipay SDK's payV2: its resultStatus and result.
 */
public class AliPayResult {
    /**
     * The hint shown for each result status.
     */
    public static final Map<String, String> resultStatusMap = new HashMap<>();

    static {
        resultStatusMap.put("9000", "充值成功");
        resultStatusMap.put("8000", "正在处理中");
        resultStatusMap.put("4000", "订单支付失败");
        resultStatusMap.put("5000", "重复请求");
        resultStatusMap.put("6001", "已取消充值");
        resultStatusMap.put("6002", "网络连接出错");
        resultStatusMap.put("6004", "支付结果未知");
    }

    private final String resultStatus;
    private final String result;

    /**
     * A null map gives null for both fields, as does a map lacking either key. For example, a map
     * whose resultStatus is "6001" gives getResultStatus "6001", and its hint is
     * resultStatusMap.get("6001"); a code missing from the table gets null from that lookup.
     */
    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
