/*
 * Base activity for web screens. It holds one cancelable ProgressDialog that subclasses show with
 * a message and hide, and it requires an onPageReady hook.
 */
package com.pellanex.cuo;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 默认加载的baseview
 */
public abstract class WebActivity extends AppCompatActivity {


    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the reference is dropped; after that, showProgress and
        // dismissProgress do nothing.
        dismissProgress();
        progressDialog = null;
    }

    public abstract void onPageReady();

    /**
     * 关闭
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 展示
     */
    public void showProgress(String msg) {

        // Does nothing while the dialog is already showing, so the message is not replaced during
        // display.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }

    }
}
