/*
 * Checks both storage permissions. If either is missing, it requests both and reports fail at
 * once; otherwise it reports success.
 */
package com.melrivex.majiabao.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runs an action that needs a permission: at once when it is granted, else asks for it.
 */
public class PermissionUtils {

    public interface PermissionCallBack {
        void success();

        void fail();
    }

    /**
     * Request code the Activity sees in onRequestPermissionsResult for this request.
     */
    private static final int REQUEST_STORAGE = 1001;

    private final Activity activity;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public void applyStoragePermission(PermissionCallBack callBack) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for both permissions even if only one is missing.
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_STORAGE);
                // Called right after the request is sent, before the user answers. A grant is only
                // seen through the Activity's own result callback.
                callBack.fail();
                return;
            }
        }
        callBack.success();
    }
}
