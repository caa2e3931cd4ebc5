/*
 * Keeps MyTeamLineupActivity's page indicator in step with its ViewPager by forwarding each
 * selected page position.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.support.v4.view.ViewPager;

final class LineupPageChangeListener implements ViewPager.OnPageChangeListener {

    private MyTeamLineupActivity activity;
    
    LineupPageChangeListener(MyTeamLineupActivity activity ) {
        this.activity = activity;
    }
    
    @Override
    public final void onPageSelected( int position ) {
        this.activity.pageIndicator.selectPage( position );
    }

    /**
     * Scroll and scroll-state callbacks do nothing; only completed selections matter.
     */
    @Override
    public final void onPageScrolled( int arg0, float arg1, int arg2 ) {
    }

    @Override
    public final void onPageScrollStateChanged( int arg0 ) {
    }

}
