/*
 * Shows the splash layout, then after a 1000 ms delay opens the landing page if the
 * "is_landing_page_shown" flag is not set, or MainActivity otherwise. In either case the splash
 * finishes, so pressing back does not return to it.
 */
package com.beldefen.wang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.growingio.android.sdk.agent.VdsAgent;
import com.beldefen.wang.R;
import com.beldefen.wang.utils.SharedPreferencesUtils;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The default of false means that when the flag was never stored, the landing page
                // is shown.
                boolean isLandingPageShown=SharedPreferencesUtils.getParam("is_landing_page_shown",false);
                if(!isLandingPageShown){
                    VdsAgent.startActivity(SplashActivity.this, new Intent(SplashActivity.this,LandingPageActivity.class));
                    finish();
                }else {
                    goToMain();
                }
            }
        },1000);
    }

    private void goToMain() {
        VdsAgent.startActivity(this, new Intent(mContext,MainActivity.class));
        finish();
    }
}
