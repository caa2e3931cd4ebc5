/*
 * Holds one matchup line: label, detail, note and which side won. The constructor sets all four,
 * but the fields stay publicly writable.
 */
package com.ralralia.fantasymonster.football2011.model;

public final class Matchup  {
    public Matchup(final String label, final String detail, final String note, final TeamChoice winner) {
        this.label = label;
        this.detail = detail;
        this.note = note;
        this.winner = winner;
    }

    public String label;
    public String detail;
    public String note;
    public TeamChoice winner;
}
