/*
 * Dialog item handler that closes the dialog, then passes the picked index and the activity held
 * by the given StatSelectClickListener to selectSortType.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.content.DialogInterface;

final class ActivityItemClickListener implements DialogInterface.OnClickListener {

    private StatSelectClickListener activity;

    ActivityItemClickListener(StatSelectClickListener activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();

        MultiExpandablePlayerDetailActivity.selectSortType(activity.activity, item);
    }
}
