/*
 * Steps MyTeamLineupActivity's box score period forward or back when the next or previous icon is
 * tapped, acting on the type of the current value. A Date moves by one day, and a Number moves by
 * one week within 1 to 17. A plain String jumps to espnCurrentWeek on next, or to espnTotalWeeks
 * on previous. Values of any other type are ignored.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.view.View;

import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.util.DateUtil;

import java.util.Date;

final class StepperClickListener implements android.view.View.OnClickListener {

    private MyTeamLineupActivity activity;
    
    StepperClickListener(MyTeamLineupActivity activity ) {
        this.activity = activity;
    }
    
    public final void onClick(   View view  ) {
        if( this.activity.boxScoreDate instanceof Date )
        {
            // If the view is neither icon, dayCursor stays null and is still passed to
            // requestDate.
            Date dayCursor = null;
            if( view.equals( this.activity.nextIcon ) )
            {
                dayCursor = DateUtil.addDays( ( Date ) this.activity.boxScoreDate, 1 );
            }
            else if ( view.equals( this.activity.prevIcon ) )
            {
                dayCursor = DateUtil.addDays( ( Date ) this.activity.boxScoreDate, -1 );
            }
            
            /* Finally, update the day. */
            MyTeamLineupActivity.requestDate(this.activity, dayCursor );
        }
        else if( this.activity.boxScoreDate instanceof Number )
        {
            Number weekCursor = ( Number ) this.activity.boxScoreDate;
            // At week 17, next leaves the cursor at 17, and at week 1, previous leaves it at 1;
            // requestWeek is still called with the unchanged week.
            if( view.equals( this.activity.nextIcon ) && weekCursor.intValue() < 17 )
            {
                weekCursor = new Integer( weekCursor.intValue() + 1 );
            }
            else if ( view.equals( this.activity.prevIcon ) && weekCursor.intValue() > 1 )
            {
                weekCursor = new Integer( weekCursor.intValue() - 1 );
            }
            MyTeamLineupActivity.requestWeek(this.activity, weekCursor );
        }
        else if ( ! ( this.activity.boxScoreDate instanceof LabeledItem ) && this.activity.boxScoreDate instanceof String )
        {
            if( view.equals( this.activity.nextIcon ) )
            {
                MyTeamLineupActivity.requestWeek(this.activity, new Integer(this.activity.espnCurrentWeek) );
            }
            else if ( view.equals( this.activity.prevIcon ) && this.activity.espnTotalWeeks > 0 )
            {
                MyTeamLineupActivity.requestWeek(this.activity, new Integer( this.activity.espnTotalWeeks ) );
            }
        }
    }
}
