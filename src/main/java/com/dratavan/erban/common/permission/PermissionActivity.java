package com.dratavan.erban.common.permission;

/**
 * Holds the callback that screens pass to checkPermission.
 */
public class PermissionActivity {

    /** Called once every asked permission is granted. */
    public interface PermissionCallback {
        void superPermission();
    }
}
