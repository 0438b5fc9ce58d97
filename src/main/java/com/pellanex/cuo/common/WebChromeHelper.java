/*
 * Connects a web page's file input to the system picker. onShowFileChooser stores the page's
 * callback in a static field and starts a GET_CONTENT request; onActivityResult, forwarded by the
 * activity, answers that callback once and then clears it.
 */
package com.pellanex.cuo.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * 网页选择文件
 */
public class WebChromeHelper {

    public static final int REQUEST_FILE_CHOOSER = 8083;

    /**
     * Static, so there is one pending chooser at a time; a new request overwrites the stored
     * callback.
     */
    private static ValueCallback<Uri[]> filePathCallback;

    public static boolean onShowFileChooser(Activity activity, ValueCallback<Uri[]> callback) {
        filePathCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
        return true;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // A cancel, or a result without data, gives null, which tells the page nothing was picked.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so that a later result with the same request code is ignored.
        filePathCallback = null;
    }
}
