/*
 * Shows one of the HTML pages bundled in the app's assets, under the title passed in key_title.
 */
package com.syvevel.passenger.main;

import android.os.Bundle;
import android.webkit.WebView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;

/**
 * 显示应用自带的说明页：key_type 1 用车协议，2 我的用车规则，3 计费规则
 */
public class WebViewActivity extends BaseActivity {
    private static final String[] PAGES = {"use_agreement", "use_rule", "fee_rule"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitleBarText(getIntent().getStringExtra("key_title"));
        int type = getIntent().getIntExtra("key_type", 1);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // key_type is 1-based against PAGES, so only 1 to 3 name a page; with no extra it is 1,
        // giving use_agreement.html.
        webView.loadUrl("file:///android_asset/" + PAGES[type - 1] + ".html");
    }
}
