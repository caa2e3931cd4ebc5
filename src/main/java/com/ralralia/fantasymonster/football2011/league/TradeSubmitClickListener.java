/*
 * Handles the confirmation of a proposed trade: it dismisses the dialog and starts the submit task
 * that matches the current team's source. Yahoo teams use TradeSubmitTask. ESPN teams use
 * SubmitTradeTask, which is given the parent activity as the context for its progress dialog. NFL
 * and any other source submit nothing and only log an error.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.content.DialogInterface;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;

/**
 * A listener for confirming the proposed trade.
 */
final class TradeSubmitClickListener implements DialogInterface.OnClickListener {

    /** The activity that uses this listener. */
    private TradeSendActivity activity;

    /**
     * Constructor.
     *
     * @param inActivity The activity that uses this listener.
     */
    TradeSubmitClickListener(final TradeSendActivity inActivity) {
        activity = inActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();

        switch (FantasyMonster.currentTeam.source) {
            case TEAM_TYPE_YAHOO: {
                new TradeSubmitTask(activity).execute(new Void[0]);
                break;
            }
            case TEAM_TYPE_ESPN: {
                new SubmitTradeTask(activity, activity.getParent()).execute(new Void[0]);
                break;
            }
            case TEAM_TYPE_NFL: {
                // This should never happen.
                Log.e("FanMo", "SubmitTradeNFLTask should not have been needed!");
                break;
            }
            default: {
                Log.e("FanMo", "Unhandled case for submit drop player. TeamType: " +
                        FantasyMonster.currentTeam.source);
            }
        }
    }
}
