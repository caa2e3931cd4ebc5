/*
 * Loads transactions for TransactionsActivity off the UI thread from the one URL given to the
 * background step.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.comm.FantasyPageParser;
import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

/**
 * Fetches and parses the transactions page. The background step keeps the result, and
 * onPostExecute hands it to the activity's fields and shows it on the UI thread.
 */
final class TransactionsFetchTask extends FantasyMonsterTask<String, Void, Void> {
	
	private TransactionsActivity activity;
	/**
	 * Held here until onPostExecute, so the activity's fields are written only on the UI thread.
	 */
	private List transactions;
	private List transactionTypes;

	@Override
	protected final void onPostExecute(final Void dontCare) {
		super.onPostExecute(dontCare);
		// On error the activity keeps its earlier lists.
		if (this.errorMessage == null) {
			this.activity.transactions = this.transactions;
			this.activity.transactionTypes = this.transactionTypes;
		}
		if (this.errorMessage != null) {
			TableUtils.showErrorDialog(this.errorMessage, this.activity.getParent());
		} else if (this.activity.transactions == null || this.activity.transactions.size() == 0) {
			TableUtils.showErrorDialog("No transactions found", this.activity.getParent());
		} else {
			this.activity.adapter.notifyDataSetChanged();
			this.activity.getListView().startAnimation(FantasyMonster
					.getInAnimation());
			// The first type becomes the default only when none was chosen before.
			if (this.activity.selectedType == null && this.activity.transactionTypes.size() > 0) {
				this.activity.selectedType = (LabeledItem)this.activity.transactionTypes.get(0);
			}
		}
	}
	
    TransactionsFetchTask(TransactionsActivity activity) {
    	super();
    	this.activity = activity;
	}

	@Override
	protected final Void doInBackground(String... args) {
		// Exactly one URL argument is required.
		if (args == null || args.length != 1) {
			this.errorMessage = "Error. No/Invalid URL available to retrieve droppable players";
			// cancel(true) marks the task cancelled, and AsyncTask then calls onCancelled instead
			// of onPostExecute when this step returns.
			this.cancel(true);
		}
		else {
			final String url = args[0];
			final HttpGet req = new HttpGet(url);
			try {
				final Document tradeDoc = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(req);
				final FantasyPageParser parser = FantasyMonster.currentTeam.getPageParser();
				this.transactions = parser.parseTransactions(tradeDoc);
				this.transactionTypes = parser.parseTransactionTypes(tradeDoc);
			} catch (IOException e) {
				Log.e("FanMo", "IO Error trying to get transactions for team"
						+ FantasyMonster.currentTeam.name + "...", e);
				// IO failures are logged but not reported to Flurry, unlike the catch-all below.
				this.errorMessage = "Unable to connect to servers.";
				this.cancel(true);
			} catch (final Throwable t) {
				final String msg = "Unhandled exception trying to get transactions for team: " + FantasyMonster.currentTeam.name + ", using url: " + url + ", err: " + t.getMessage();
				Log.e("FanMo", msg, t);
				FlurryAgent.onError("FanMo BUG!", msg, null);
				this.errorMessage = "Unable to load transactions. Please try again later.";
				this.cancel(true);
			}
		}
		return null;
	}

}
