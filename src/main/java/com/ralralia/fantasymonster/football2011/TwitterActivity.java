/*
 * Uses a WebView built in code as the whole content view and loads the address from the
 * twitter_url string resource. No WebViewClient is set, so the view keeps its default link
 * handling.
 */
package com.ralralia.fantasymonster.football2011;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The developer's Twitter page, in a web view.
 */
public class TwitterActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getString(R.string.twitter_url));
    }
}
