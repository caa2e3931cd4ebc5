/*
 * Lists four sports. Each carries a drawable icon resource and a three-letter league code, such as
 * "nfl", set at construction and read through the two getters.
 */
package com.ralralia.fantasymonster.football2011.model;

import com.ralralia.fantasymonster.football2011.R;

public enum Sport {
    SPORT_BASKETBALL(R.drawable.basketball_sport_icon, "nba"),
    SPORT_BASEBALL(R.drawable.baseball_sport_icon, "mlb"),
    SPORT_FOOTBALL(R.drawable.football_sport_icon, "nfl"),
    SPORT_HOCKEY(R.drawable.hockey_sport_icon, "nhl");

    private final int iconRes;

    /** Three-letter league code */
    private final String code;

    Sport(final int iconRes, final String code) {
        this.iconRes = iconRes;
        this.code = code;
    }

    public int getIconRes() {
        return (iconRes);
    }

    public String getCode() {
        return (code);
    }
}
