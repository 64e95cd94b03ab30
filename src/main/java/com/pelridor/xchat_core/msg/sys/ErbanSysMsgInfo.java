/*
 * Holds a system message's URL, handling state, router target, string params and layout. It
 * converts to and from a flat Map<String, Object>. convertToMap and convertMapToObject form a
 * pair: params is stored as a JSON string and parsed back with Gson.
 */
package com.pelridor.xchat_core.msg.sys;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class ErbanSysMsgInfo implements Serializable{

    // 正常 1、已同意 2、已拒绝 3、已失效 4 //
    public static final int STATE_UNTREATED = 1, STATE_AGREE = 2, STATE_REFUSED = 3, STATE_OUT_DATE = 4;

    //用户已加入该家族
    public static final int FAMILY_HAS_JOINED = 70002;

    //家族已拒绝
    public static final int FAMILY_HAS_REJECTED = 7003;
    //消息失效
    public static final int MSG_HAS_EXPIRED = 7005;

    /**
     * url
     * state : 1
     * routerType : 1
     * routerValue : 0
     * params : {"key":"value"}
     * layout : {}
     */

    private String url;
    private int state;
    private int routerType;
    private int routerValue;
    private Map<String, String> params;
    private String layout;

    public static Map<String, Object> convertToMap(ErbanSysMsgInfo sysMsgInfo){
        Map<String, Object> tempMap = new HashMap<>();
        tempMap.put("url", sysMsgInfo.getUrl());
        tempMap.put("state", sysMsgInfo.getState());
        tempMap.put("routerType", sysMsgInfo.getRouterType());
        tempMap.put("routerValue", sysMsgInfo.getRouterValue());
        tempMap.put("layout", sysMsgInfo.getLayout());
        tempMap.put("params", new Gson().toJson(sysMsgInfo.getParams()));
        return tempMap;
    }

    public static ErbanSysMsgInfo convertMapToObject(Map<String, Object> tempMap){
        ErbanSysMsgInfo packMsgInfo = new ErbanSysMsgInfo();
        // A null map returns a new object with null strings and zero ints.
        if (tempMap != null){
            // The null check stops String.valueOf from turning a missing url into the text "null".
            packMsgInfo.setUrl(tempMap.get("url") == null ? null : String.valueOf(tempMap.get("url")));
            // These casts unbox Integer values, so a missing or non-Integer state, routerType or
            // routerValue throws.
            packMsgInfo.setState((int) tempMap.get("state"));
            packMsgInfo.setRouterType((int) tempMap.get("routerType"));
            packMsgInfo.setRouterValue((int) tempMap.get("routerValue"));
            packMsgInfo.setLayout((String) tempMap.get("layout"));
            // The TypeToken keeps the Map<String, String> generic type for Gson.
            packMsgInfo.setParams(new Gson().fromJson((String) tempMap.get("params"), new TypeToken<Map<String, String>>(){}.getType()));
        }
        return packMsgInfo;
    }
}
