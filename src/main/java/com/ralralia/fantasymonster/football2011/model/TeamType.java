package com.ralralia.fantasymonster.football2011.model;

import com.ralralia.fantasymonster.football2011.R;

/**
 * The site a team comes from: Yahoo, ESPN or NFL.
 */
public enum TeamType {
    /**
     * Each source carries the logo drawable returned by getLogoRes(); League.getBaseUrl also
     * branches on these.
     */
    TEAM_TYPE_YAHOO(R.drawable.ylogo),
    TEAM_TYPE_ESPN(R.drawable.elogo),
    TEAM_TYPE_NFL(R.drawable.nlogo);
    private final int logoRes;

    TeamType(final int logoRes) {
        this.logoRes = logoRes;
    }

    public int getLogoRes() {
        return (logoRes);
    }
}
