/*
 * Loads the "url" extra in a WebView that fills the screen and keeps the default title when no
 * "title" extra is given.
 */
package cn.ralravan.football.ui.activity.util;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralravan.football.net.HttpConstants;
import cn.ralravan.football.ui.activity.BaseActivity;

/**
 * Shows the page of the "url" extra, with the "title" extra as title when given.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String title = getIntent().getStringExtra(HttpConstants.KEY_TITLE);
        if (title != null) {
            setTitle(title);
        }
        webView.loadUrl(getIntent().getStringExtra(HttpConstants.KEY_URL));
    }
}
