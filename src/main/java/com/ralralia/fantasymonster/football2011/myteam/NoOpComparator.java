/*
 * Comparator that reports every pair as equal, so a stable sort using it leaves the order
 * unchanged.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import java.util.Comparator;

final class NoOpComparator implements Comparator {

    private RosterListView adapter;
    
    NoOpComparator( final RosterListView adapter ) {
        this.adapter = adapter;
    }
    
    public final int compare( Object object1, Object object2 ) {
                return 0;
    }
}
