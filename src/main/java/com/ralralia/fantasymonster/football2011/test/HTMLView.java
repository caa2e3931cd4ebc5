/*
 * Displays HTML passed in the launching intent's extras under "text-to-display". It
 * percent-escapes a few characters and loads the result into a new WebView; when there are no
 * extras it shows "NO DATA!" instead.
 */
package com.ralralia.fantasymonster.football2011.test;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * This activity shows the HTML text passed in its intent in a WebView.
 */
public class HTMLView extends Activity {
    private String   text;
    private WebView  webView;

    @Override
    protected void onResume() {
        super.onResume();

        //retrieve data from the intent
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            String intentString = extras.getString("text-to-display");
            // Sized to the input length, which is a lower bound, since each escaped character
            // grows from one character to three.
            StringBuilder escapedHTML = new StringBuilder(intentString.length());
            //escape any characters that are "special" to the Webkit
            for(char c : intentString.toCharArray()) {
                switch(c) {
                    case '?':{
                        escapedHTML.append("%3f");
                        break;
                    }
                    case '#':{
                        escapedHTML.append("%23");
                        break;
                    }
                    case '\'':{	//single quote
                        escapedHTML.append("%27");
                        break;
                    }
                    // Escaping the percent sign stops a literal % from being read as the start of
                    // an escape; for example "50% off?" becomes "50%25 off%3f".
                    case '%':{
                        escapedHTML.append("%25");
                        break;
                    }
                    default:{
                        escapedHTML.append(c);
                    }
                }
            }
            text = escapedHTML.toString();
        } else {
            text = "NO DATA!";
        }

        // A new view is built on every resume, so the page is reloaded each time the screen
        // returns.
        webView = new WebView(this);
        webView.loadData(text, "text/html", "utf-8");
        setContentView(webView);
    }
}
