package com.ralralia.fantasymonster.football2011.league;

import android.content.Intent;
import android.view.View;

import com.ralralia.fantasymonster.football2011.model.StatLine;
import com.ralralia.util.ui.TabActivityGroup;

/**
 * The click listener for the post to open an activity.
 */
final class PostItemClickListener implements View.OnClickListener {

    /** The activity that uses this listener. */
    private MessageBoardActivity activity;

    /**
     * Constructor.
     *
     * @param inActivity The activity that uses this listener.
     */
    PostItemClickListener(final MessageBoardActivity inActivity) {
        activity = inActivity;
    }

    @Override
    public final void onClick(final View v) {
        final Intent nextActivity = new Intent(activity.getParent(),
                MessageBoardEditPostActivity.class);
        // Row views must carry their position as an Integer tag. A missing tag throws on unboxing.
        final int position = (Integer) v.getTag();
        final StatLine post = (StatLine) activity.adapter.getItem(position);
        // The subject comes from unit and the post URL from pct. These keys must match what
        // MessageBoardEditPostActivity reads.
        nextActivity.putExtra("key.post.subject", post.subject);
        nextActivity.putExtra("key.post.url", post.url);

        ((TabActivityGroup) activity.getParent()).startChildActivity("Edit Post", nextActivity);
    }
}
