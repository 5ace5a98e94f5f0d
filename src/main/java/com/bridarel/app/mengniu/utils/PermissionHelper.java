/*
 * Wraps ContextCompat and ActivityCompat for one activity: checkPermission reports the current
 * grant, and permissionsCheck requests the permission only when that check fails.
 */
package com.bridarel.app.mengniu.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission check and request for one activity. The answer arrives in that activity's
 * onRequestPermissionsResult with the request code given to permissionsCheck.
 */
public class PermissionHelper {

    private final Activity mActivity;

    public PermissionHelper(Activity activity) {
        this.mActivity = activity;
    }

    /** True if the permission is already granted. */
    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the permission unless it is already granted. */
    public void permissionsCheck(String permission, int requestCode) {
        // When the permission is already granted, nothing is requested and
        // onRequestPermissionsResult is never called, so callers must check the grant themselves
        // rather than wait for the callback.
        if (!checkPermission(permission)) {
            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
        }
    }
}
