package com.ralralia.fantasymonster.football2011.myteam;

import android.util.Log;
import android.view.View;

final class SubmitClickListener implements android.view.View.OnClickListener {
    
    private MyTeamLineupActivity activity;
    
    SubmitClickListener(MyTeamLineupActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick( android.view.View view ) {
              /* This can be only one button for now, namely the submit button. */
        if( this.activity.submitButton.equals( view ) )
        {
            new LineupSubmitTask( this.activity ).execute();
        }
        else
        {
            /* If we have more than one button for the future, than we should do something different here */
            Log.w( "FanMo",  "mSubmitButtonListener called for an unexpected widget?");
        }
    }
}
