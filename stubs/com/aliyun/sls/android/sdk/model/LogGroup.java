// Stand-in for the Aliyun Log Service Android SDK 2.x (com.aliyun.sls.android.sdk), not served by Maven: the logs of
// one upload with their topic and source, written as the service's JSON body.
package com.aliyun.sls.android.sdk.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {

    private final String topic;
    private final String source;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }

    public String LogGroupToJsonString() {
        JSONObject group = new JSONObject();
        group.put("__topic__", topic);
        group.put("__source__", source);
        JSONArray array = new JSONArray();
        for (Log log : logs) {
            array.add(new JSONObject(log.GetContent()));
        }
        group.put("__logs__", array);
        return group.toJSONString();
    }
}
