package com.ralralia.fantasymonster.football2011.league;

import android.content.DialogInterface;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.LabeledItem;

/**
 * The listener to respond to clicking on a list of transactions.
 */
final class TransactionClickListener implements DialogInterface.OnClickListener {

    /** The activity that uses this listener. */
    private TransactionsActivity activity;

    /**
     * Constructor.
     *
     * @param inActivity The activity that uses this listener.
     */
    TransactionClickListener(final TransactionsActivity inActivity) {
        activity = inActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closes the picker before the fetch starts.
        dialog.dismiss();
        // which indexes transactionTypes directly. The item's note is a path appended to the
        // team's base URL.
        final LabeledItem item = (LabeledItem) activity.transactionTypes.get(which);
        final String url = new StringBuilder(String.valueOf(FantasyMonster.currentTeam.getBaseUrl())).append(
                item.url).toString();
        final TransactionsFetchTask transactionsTask = new TransactionsFetchTask(activity);
        transactionsTask.execute(new String[] {url});
    }

}
