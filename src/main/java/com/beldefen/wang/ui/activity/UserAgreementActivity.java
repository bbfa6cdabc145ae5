/*
 * Shows the user agreement in a WebView. onCreate binds and configures the view with UTF-8 default
 * encoding, JavaScript, and a long-press handler, then loads a fixed agreement page. initView has
 * to run before getAgreement, because getAgreement uses mWebView.
 */
package com.beldefen.wang.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.beldefen.wang.R;

/**
 * 用户使用协议
 */

public class UserAgreementActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        setTitle("示例用户使用协议");
        initView();
        getAgreement();
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置是否可以执行JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        //拦截长按，屏蔽复制功能
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default text-selection
                // and copy menu does not appear.
                return true;
            }
        });
    }

    //获取协议
    private void getAgreement(){
        // The page address is a constant, and loading goes through VdsAgent.loadUrl with the
        // WebView that initView set up.
        VdsAgent.loadUrl(mWebView, "https://agreement.example/protocol.html");
    }
}
