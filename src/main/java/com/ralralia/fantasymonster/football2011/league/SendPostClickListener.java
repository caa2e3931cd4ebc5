package com.ralralia.fantasymonster.football2011.league;

import android.view.View;

/**
 * The listener to respond to clicking on the send post button.
 */
final class SendPostClickListener implements View.OnClickListener {

    /** The activity that uses this listener. */
    private MessageBoardEditPostActivity activity;

    /**
     * Constructor.
     *
     * @param inActivity The activity that uses this listener.
     */
    SendPostClickListener(final MessageBoardEditPostActivity inActivity) {
        activity = inActivity;
    }

    @Override
    public final void onClick(final View v) {
        // A new task is made per click, because an AsyncTask instance can execute only once.
        new MessageBoardSendPostTask(activity).execute(new Void[0]);
    }
}
