package com.pellanex.cuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.ag;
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
        boolean firstLogin = PrefsUtil.getBoolean2(this, firstLoginKey, true);
        if (firstLogin) {
            //隐藏标题栏
            a(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.activity_welcome);

            bannerView = (BGABanner) findViewById(R.id.banner_guide_content);


            cn.bingoogolapple.bgabanner.c config = new cn.bingoogolapple.bgabanner.c(720, 1280, 320.0F, 640.0F);
            bannerView.a(config,
                    ImageView.ScaleType.CENTER_CROP,
                    R.drawable.banner01,
                    R.drawable.banner02,
                    R.drawable.banner03,
                    R.drawable.banner04
            );


            bannerView.setDelegate(new BGABanner.c() {
                @Override
                public void a(BGABanner banner, View view, @ag Object model, int position) {
                }
            });
            bannerView.a(
                    R.id.text_start,
                    0,
                    new BGABanner.d() {
                        @Override
                        public void a() {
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
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        PrefsUtil.saveBoolean(this, firstLoginKey, false);
        finish();
    }


}
