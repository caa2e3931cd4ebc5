package com.ralralia.fantasymonster.football2011.league;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The listener for the editing of the post subject and message texts.
 */
final class PostTextWatcher implements TextWatcher {

    /** The activity that uses this listener. */
    private MessageBoardEditPostActivity activity;

    /**
     * Constructor.
     *
     * @param inActivity The activity that uses this listener.
     */
    PostTextWatcher(final MessageBoardEditPostActivity inActivity) {
        activity = inActivity;
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start,
            final int before, final int count) {
        // Do Nothing.
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {
        // Do Nothing.
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // Only this callback acts, since it runs once the edit has been applied to the subject or
        // message text.
        activity.updateSubmitEnabled();
    }
}
