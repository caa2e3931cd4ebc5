/*
 * Inflates the help layout and fills its text view from the shared FantasyMonster.faqText. The
 * value is read once in onCreate, so later changes do not reach a help screen that is already
 * open.
 */
package com.ralralia.fantasymonster.football2011;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the FAQ that the version check loaded.
 */
public class HelpActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
        ((TextView) findViewById(R.id.help_text)).setText(FantasyMonster.faqText);
    }
}
