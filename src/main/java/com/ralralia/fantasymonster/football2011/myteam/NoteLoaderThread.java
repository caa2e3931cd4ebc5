package com.ralralia.fantasymonster.football2011.myteam;

import android.os.Handler;

import com.ralralia.fantasymonster.football2011.FantasyMonster;

import java.util.List;

/**
 * Thread that loads the team notes off the UI thread, since it involves
 * fetching/scraping of web content, and reports the outcome to the handler.
 */
final class NoteLoaderThread extends Thread
{
	private TeamNotesActivity activity;
   
	private Handler handler;
	
	/**
	 * Creates a new instance of NoteLoaderThread.
	 * @param handler A message handler from the main UI thread so that we can
	 *                communicate with the main thread that we've finished getting the notes.
	 */
	public NoteLoaderThread(TeamNotesActivity activity, Handler handler)
	{
	    super();
	    this.activity = activity;
	    this.handler = handler;
	}
   
	/**
	 * The handler always gets 3 first, then exactly one of: 1 for a null list, 0 for an empty
	 * list, or 2 once notes are loaded.
	 */
	@Override
	public final void run()
	{
        /* 3: loading started */
        this.handler.sendEmptyMessage( 3 );
        List notes = FantasyMonster.currentTeam.getConnection().getLeagueIds();
        if( notes == null )
        {
            // if there was an error scraping the results, 
            // let's tell the main thread so it can handle it.
            this.handler.sendEmptyMessage( 1 );
        }
        else if( notes.size() == 0 )
        {
            /* 0: no notes */
            this.handler.sendEmptyMessage( 0 );
        }
        else
        {
            // The adapter gets the notes on this worker thread, before message 2 reaches the UI
            // thread.
            this.activity.adapter.setNotes(notes);
            /* 2: notes loaded */
            handler.sendEmptyMessage( 2 );
        }
	}
}
