/*
 * Static helpers on a Context: reading the installed version name, checking an email address
 * against the platform pattern, and handing an APK file to the system installer; they share no
 * state.
 */
package com.pellanex.cuo.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Patterns;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 应用工具
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the caller gets an empty string, not null.
            return "";
        }
    }

    public static boolean isValidEmail(String email) {
        // The whole string must match the pattern, and a null email throws from matcher().
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 交给系统安装
     */
    public static void installApk(Context context, File apkFile) {
        // The authority is the package name plus .fileprovider; it must match a declared
        // FileProvider whose paths cover apkFile, else getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK allows starting
        // from a Context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
