package com.galsaVel.mbssearch.views;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the web page named in the "url" extra, such as the sponsor's page behind a banner.
 */
public class MBSWebViewActivity extends Activity {

    public static final String INTENT_PARAM_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(INTENT_PARAM_URL));
    }
}
