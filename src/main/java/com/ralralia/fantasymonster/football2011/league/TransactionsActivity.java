/*
 * Lists the league's recent transactions. Each resume builds the transactions URL for the league's
 * source and starts TransactionsFetchTask, which fills transactions and transactionTypes and
 * refreshes the adapter. Once types exist, the options menu offers a dialog of their titles, and
 * clicks in it go to TransactionClickListener.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.util.List;

public class TransactionsActivity extends ListActivity {
	
    /**
     * Filled by TransactionsFetchTask after a load without errors.
     */
    protected List transactions;
    List transactionTypes;
    TransactionsAdapter adapter;
    /**
     * Set to the first type after the first load that has types, and kept across later reloads.
     */
    LabeledItem selectedType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.simple_list_layout);
    	this.adapter = new TransactionsAdapter(this);
		setListAdapter(this.adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.logEvent("ENTERED_TRANSACTIONS");
		FantasyMonster.setActionTitle("Transactions");
		ListView view = this.getListView();
		view.setBackgroundResource(LeagueTheme.getBackgroundResId());
		view.setCacheColorHint(LeagueTheme.getThemeColor());
		// Stays empty for any source not handled below, and the empty URL is still passed to the
		// fetch.
		String url = "";
		final League league = FantasyMonster.currentTeam;
		if (league.source == TeamType.TEAM_TYPE_YAHOO) {
			StringBuilder sb = new StringBuilder();
			sb.append(league.url);
			sb.append("/transactions");
			url = sb.toString();
		}
		else if (league.source == TeamType.TEAM_TYPE_ESPN) {
			StringBuilder sb = new StringBuilder();
			sb.append(league.getBaseUrl());
			sb.append(LeagueTheme.getEspnSuffix(league));
			sb.append("/recentactivity?");
			sb.append("leagueId=");
			// league.ownerName is sent as the leagueId value; the remaining parameters are fixed.
			sb.append(league.ownerName);
			sb.append("&activityType=2&startDate=20090501&teamId=-1&tranType=-1");
			url = sb.toString();
		}
		else if (league.source == TeamType.TEAM_TYPE_NFL) {
			// NFL leagues get an error dialog and no fetch.
			String msg = "Illegal! NFL team encountered trying to get transactions";
			FlurryAgent.onError("FanMo BUG!", msg, null);
			TableUtils.showErrorDialog("Illegal state encountered. This error has been reported to Gridiron Labs for repair.", this.getParent());
			return;
		}
		TransactionsFetchTask task = new TransactionsFetchTask(this);
		// Runs on every resume, so coming back reloads the list.
		task.execute(new String[] {url});
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		boolean retval = false;
		// Setup options menu options
		if (this.transactionTypes != null && this.transactionTypes.size() > 0) {
			retval = true;
	        // Cleared first so that repeated prepares don't stack up copies of the item.
	        menu.clear();
			menu.add(0, 1, 0, "Transaction Types");
		}
		return retval;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean retval = false;
		switch (item.getItemId()) {
		case 1:
			// Titles keep the order of transactionTypes, so a click's index points at the same
			// type.
			final String[] types = new String[this.transactionTypes.size()];
			final int numTypes = this.transactionTypes.size();
			for (int idx = 0; idx  < numTypes; idx++) {
				types[idx] = ((LabeledItem)this.transactionTypes.get(idx)).title;
			}
			new AlertDialog.Builder(TransactionsActivity.this.getParent())
			    .setTitle("Select Transactions")
			    .setItems(types, new TransactionClickListener(TransactionsActivity.this)).show();
			retval = true;
			break;
		default:
			// Other menu items fall through to the default handling.
			retval = super.onOptionsItemSelected(item);
		}
		return retval;
	}
}
