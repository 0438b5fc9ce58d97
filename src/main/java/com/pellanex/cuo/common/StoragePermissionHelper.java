/*
 * Opens the system details screen for this app, where the user can grant permissions by hand.
 */
package com.pellanex.cuo.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开应用设置页，开启存储权限
 */
public class StoragePermissionHelper {

    private final Activity activity;

    public StoragePermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestPermission() {
        // Uri.fromParts builds package:<name>, which picks whose details page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
