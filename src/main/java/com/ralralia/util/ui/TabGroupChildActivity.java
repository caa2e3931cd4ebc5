/*
 * A child activity for TabActivityGroup that returns false from onPrepareOptionsMenu, so no
 * options menu is shown while it is current.
 */
package com.ralralia.util.ui;

import android.app.Activity;
import android.view.Menu;

public class TabGroupChildActivity extends Activity {
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
}
