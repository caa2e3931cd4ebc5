/*
 * Inflates the about layout, then gives each of its two buttons a listener built around this
 * activity. Both button ids must be in the layout, or findViewById returns null and onCreate
 * throws.
 */
package com.ralralia.fantasymonster.football2011;

import android.app.Activity;
import android.os.Bundle;

/**
 * About the app, with buttons to its help and to its Twitter page.
 */
public class AboutActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        findViewById(R.id.about_help_button).setOnClickListener(new OpenHelpListener(this));
        findViewById(R.id.about_twitter_button).setOnClickListener(new OpenTwitterListener(this));
    }
}
