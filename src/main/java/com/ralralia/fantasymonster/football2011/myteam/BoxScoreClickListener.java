package com.ralralia.fantasymonster.football2011.myteam;

import android.util.Log;
import android.view.View;

final class BoxScoreClickListener implements android.view.View.OnClickListener {
 
    private MyTeamLineupActivity activity;
    
    BoxScoreClickListener(MyTeamLineupActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick( android.view.View view ) {
     /* These can only be one of two buttons for now, namely the edit box score button
                  * or the view score button. */
    	if( this.activity.boxScoreTypeButton.equals( view )
    			|| this.activity.editBoxScoreTypeButton.equals( view ) )
    	{
               /* 2 is the box score type dialog. */
               this.activity.showDialog( 2 );
    	}
        else
        {
            /* If we have more than one button for the future, than we should do something different here */
            Log.w( "FanMo",  "mBoxScoreButtonListener called for an unexpected widget?");
        }
    }

}
