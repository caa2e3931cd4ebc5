/*
 * Hosts the My Team tab's stack of child activities and starts it with MyTeamActivity, keyed by
 * its simple class name. MyTeamActivity then pushes further children into this group.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.Intent;
import android.os.Bundle;

import com.ralralia.util.ui.TabActivityGroup;

public class MyTeamActivityGroup extends TabActivityGroup
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		startChildActivity(MyTeamActivity.class.getSimpleName(), new Intent(this, MyTeamActivity.class));
	}
}
