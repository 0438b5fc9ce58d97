/*
 * Launch screen that shows a four-page guide banner on first run and otherwise forwards straight
 * to MainActivity. goToMain clears the first-run flag read from preferences, so the guide appears
 * only until the user first enters the app.
 */
package com.pellanex.cuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.pellanex.cuo.common.PrefsUtil;

/**
 * 开启界面
 */
public class WelcomeActivity extends AppCompatActivity {


    private BGABanner bannerView;

    private final String firstLoginKey = "firstLogin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to true, so a fresh install shows the guide.
        boolean firstLogin = PrefsUtil.getBoolean(this, firstLoginKey, true);
        if (firstLogin) {
            //隐藏标题栏
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.activity_welcome);

            bannerView = findViewById(R.id.banner_guide_content);


            bannerView.setData(
                    R.drawable.banner01,
                    R.drawable.banner02,
                    R.drawable.banner03,
                    R.drawable.banner04
            );


            bannerView.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner banner, View view, @Nullable Object model, int position) {
                }
            });
            // The start view on the guide calls goToMain.
            bannerView.setEnterSkipViewIdAndDelegate(
                    R.id.text_start,
                    0,
                    new BGABanner.GuideDelegate() {
                        @Override
                        public void onClickEnterOrSkip() {
                            goToMain();
                        }
                    });
        } else {
            goToMain();
        }

    }

    /**
     * 去mainactivity
     */
    private void goToMain() {
        // The flag is saved as false once MainActivity is started. finish removes this screen from
        // the back stack, so pressing back does not return to it.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        PrefsUtil.saveBoolean(this, firstLoginKey, false);
        finish();
    }


}
