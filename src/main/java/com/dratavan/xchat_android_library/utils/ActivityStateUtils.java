/*
 * Checks activity state: whether an activity is still usable, and whether a class is at the top
 * of, or at either end of, one of the running tasks. The task checks read
 * ActivityManager.getRunningTasks, which since Android 5.0 returns only the caller's own tasks,
 * and compare class names as strings.
 */
package com.dratavan.xchat_android_library.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityStateUtils {

    /** 未在结束、未销毁 */
    public static boolean isValid(Activity activity) {
        // isDestroyed needs API 17 or later.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityValid(Activity activity) {
        return isValid(activity);
    }

    /** activity是否在任务栈顶 */
    public static boolean isTopActivity(Activity activity) {
        // activity must not be null, or getClass throws NullPointerException.
        return isForeground(activity, activity.getClass().getName());
    }

    /** 任务栈顶的activity是否为className */
    public static boolean isForeground(Context context, String className) {
        List<ActivityManager.RunningTaskInfo> tasks = runningTasks(context, 1);
        // No tasks, or no top activity, gives false rather than an exception.
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    /** 本应用的任务中是否有className的activity（栈顶或栈底） */
    public static boolean isActivityInStack(Context context, String className) {
        // Integer.MAX_VALUE asks for every task; activities in the middle of a stack are not seen.
        for (ActivityManager.RunningTaskInfo task : runningTasks(context, Integer.MAX_VALUE)) {
            if ((task.topActivity != null && className.equals(task.topActivity.getClassName()))
                    || (task.baseActivity != null && className.equals(task.baseActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    private static List<ActivityManager.RunningTaskInfo> runningTasks(Context context, int max) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getRunningTasks(max);
    }
}
