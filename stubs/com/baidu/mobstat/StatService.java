// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat:mtj-sdk). The served 4.0.7.6 jar fails the JVM's bytecode
// verifier (VerifyError), so this plain stand-in keeps the app's page and event reports in memory and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatService {

    private static final List<String> reports = new ArrayList<>();

    private static synchronized void report(String kind, String name) {
        reports.add(kind + ":" + name);
    }

    public static void onResume(Context context) {
        report("resume", context.getClass().getName());
    }

    public static void onPause(Context context) {
        report("pause", context.getClass().getName());
    }

    public static void onPageStart(Context context, String pageName) {
        report("pageStart", pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        report("pageEnd", pageName);
    }

    public static void onEvent(Context context, String eventId, String label) {
        report("event", eventId + "/" + label);
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
        report("event", eventId + "/" + label + "x" + acc + attributes);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        report("eventStart", eventId + "/" + label);
    }

    public static void onEventEnd(Context context, String eventId, String label, Map<String, String> attributes) {
        report("eventEnd", eventId + "/" + label + attributes);
    }
}
