package com.ralralia.fantasymonster.football2011.news;

import android.content.Intent;
import android.os.Bundle;

import com.ralralia.util.ui.TabActivityGroup;

/**
 * ActivityGroup for loading and managing a tabbed news screen.
 */
public class NewsActivityGroup extends TabActivityGroup {
	 public NewsActivityGroup() {
		 super();
	 }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NewsActivity is the first child, started under the id "News".
        startChildActivity("News", new Intent(this, NewsActivity.class));
    }
}
