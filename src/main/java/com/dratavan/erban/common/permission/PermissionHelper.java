/*
 * Runtime permission steps for an activity. hasPermissions checks the current grants.
 * requestPermissions asks for them, first showing the rationale dialog when the system says so.
 * The activity's permission result is handed to onRequestPermissionsResult, which sorts it into
 * granted and denied lists for the callback. With the denied list, checkDeniedPermissions can send
 * the user to the app's settings page when asking again is no longer possible.
 */
package com.dratavan.erban.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks, requests (explaining why first when the system asks for it),
 * sorts the answers for the callback, and sends the user to the app settings for permissions
 * refused for good.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        void onPermissionsAllGranted();
    }

    /**
     * The first permission not granted returns false; an empty list returns true because the loop
     * never runs.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String... perms) {
        // A single rationale dialog covers every permission if any one of them needs it; OK
        // requests them all, while cancel requests nothing, so no result or callback follows.
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (showRationale) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> ActivityCompat.requestPermissions(activity, perms, requestCode))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    /**
     * permissions and grantResults are parallel arrays from the system; if both are empty, for
     * example when the request was interrupted, none of the callbacks run.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // The callbacks run in a fixed order: granted, then denied, then all-granted. For example,
        // with the camera granted and the microphone denied, onPermissionsGranted gets [camera],
        // onPermissionsDenied gets [microphone] and onPermissionsAllGranted is not called.
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callback.onPermissionsDenied(requestCode, denied);
        }
        // All-granted needs at least one grant and no denial.
        if (!granted.isEmpty() && denied.isEmpty()) {
            callback.onPermissionsAllGranted();
        }
    }

    /**
     * When one of the denied permissions was refused with "don't ask again", explains why it is
     * needed and offers to open the app's settings page. Returns whether the dialog was shown.
     */
    public static boolean checkDeniedPermissions(final Activity activity, String rationale, int positiveButton,
                                                 int negativeButton, DialogInterface.OnClickListener negativeListener,
                                                 List<String> deniedPerms) {
        // After a denial, a false rationale flag means the system will no longer show the prompt.
        // The first such permission opens the dialog and returns, so at most one dialog appears;
        // an empty list returns false.
        for (String perm : deniedPerms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setPositiveButton(positiveButton, (dialog, which) -> activity.startActivity(
                                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null))))
                        .setNegativeButton(negativeButton, negativeListener)
                        .show();
                return true;
            }
        }
        return false;
    }
}
