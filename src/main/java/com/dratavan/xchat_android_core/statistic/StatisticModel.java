/*
 * Forwards the manager's lifecycle, page and event calls one-to-one to the Baidu mobile statistics
 * StatService, with event ids passed as plain name strings.
 */
package com.dratavan.xchat_android_core.statistic;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.mobstat.StatService;

import java.util.Map;

@Keep
public class StatisticModel {

    void onEventEnd(Context context, String eventId, String label, Map<String, String> map) {
        StatService.onEventEnd(context, eventId, label, map);
    }

    void onEventStart(Context context, String eventId, String label) {
        StatService.onEventStart(context, eventId, label);
    }

    void onEvent(Context context, String eventId, String label, Map<String, String> map) {
        // With attributes, the event goes through the overload that takes a count, fixed here at
        // 1, and the map. Without attributes, the label-only overload is used.
        if (map != null) {
            StatService.onEvent(context, eventId, label, 1, map);
        } else {
            StatService.onEvent(context, eventId, label);
        }
    }

    void onResume(Context context) {
        StatService.onResume(context);
    }

    void onPause(Context context) {
        StatService.onPause(context);
    }

    void onPageStart(Context context, String pageName) {
        StatService.onPageStart(context, pageName);
    }

    void onPageEnd(Context context, String pageName) {
        StatService.onPageEnd(context, pageName);
    }
}
