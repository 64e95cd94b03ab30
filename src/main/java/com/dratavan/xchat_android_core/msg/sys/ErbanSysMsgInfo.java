/*
 * System message entity whose two static helpers turn it into a flat key-value map and back.
 * convertToMap writes each field under its own name and encodes params as a JSON string with Gson.
 * convertMapToObject reads the same keys and decodes that string into a string map. The STATE_
 * constants name handling states 1 to 4.
 */
package com.dratavan.xchat_android_core.msg.sys;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * <p> 系统消息实体类 </p>
 */
@Data
public class ErbanSysMsgInfo implements Serializable {

    /**未处理的状态**/
    public static final int STATE_UNTREATED = 1;
    /**拒绝的状态**/
    public static final int STATE_REFUSED = 3;
    /**同意的状态**/
    public static final int STATE_AGREE = 2;
    /**过期的状态**/
    public static final int STATE_OUT_DATE = 4;

    /** 已被拒绝 **/
    public static final int FAMILY_HAS_REJECTED = 7003;
    /** 已加入其他家族**/
    public static final int FAMILY_HAS_JOINED = 70002;
    /** 消息已无效**/
    public static final int MSG_HAS_EXPIRED = 7005;

    private String url;

    private int state;

    private int routerType;

    private int routerValue;

    private Map<String, String> params;

    private String layout;

    public static Map<String, Object> convertToMap(ErbanSysMsgInfo content) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", content.getUrl());
        map.put("state", content.getState());
        map.put("routerType", content.routerType);
        map.put("routerValue", content.routerValue);
        map.put("layout", content.layout);
        // Params are stored as JSON text, e.g. {a=1} becomes {"a":"1"}, which convertMapToObject
        // parses back.
        map.put("params", new Gson().toJson(content.getParams()));
        return map;
    }

    public static ErbanSysMsgInfo convertMapToObject(Map<String, Object> map) {
        ErbanSysMsgInfo erbanSysMsgContent = new ErbanSysMsgInfo();
        // A null map yields a new object with default fields: null references and zero ints.
        if (null != map) {
            // Any non-null url value is kept as its String.valueOf text.
            erbanSysMsgContent.setUrl(map.get("url") == null ? null : String.valueOf(map.get("url")));
            // These casts need Integer values under state, routerType and routerValue; an absent
            // key fails on unboxing.
            erbanSysMsgContent.setState((int) map.get("state"));
            erbanSysMsgContent.setRouterType((int) map.get("routerType"));
            erbanSysMsgContent.setRouterValue((int) map.get("routerValue"));
            erbanSysMsgContent.setLayout((String) map.get("layout"));

            // Params must be the JSON string written by convertToMap, decoded as a
            // string-to-string map.
            String paramsStr = (String) map.get("params");
            Map<String, String> paramsJsonMap =
                new Gson().fromJson(paramsStr, new TypeToken<Map<String, String>>() {}.getType());
            erbanSysMsgContent.setParams(paramsJsonMap);
        }
        return erbanSysMsgContent;
    }

}
