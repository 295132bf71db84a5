/*
 * Opens a page in an embedded WebView under a title bar. startWebView() passes the title and
 * address as intent extras, and init() reads them back.
 */
package com.ralvibex.zyh.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvibex.zyh.R;
import com.ralvibex.zyh.base.BaseActivity;
import com.ralvibex.zyh.widget.BaseTitle;

/**
 * Shows a web page under a title bar.
 */
public class MyWebViewActivity extends BaseActivity {
    /**
     * Extra keys shared by startWebView() and init(), so both sides always use the same names.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private BaseTitle baseTitle;
    private WebView webView;

    public static void startWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_my_web_view;
    }

    @Override
    protected void init() {
        baseTitle = findViewById(R.id.basetitle);
        webView = findViewById(R.id.webview);
        baseTitle.setTitleStr(getIntent().getStringExtra(EXTRA_TITLE));
        // JavaScript is turned on before the load, so scripts run on the first page too.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
