package com.ralralia.fantasymonster.football2011.model;

/**
 * One team note: a transaction, trade or waiver request.
 */
public final class ScoreSummary {
    /**
     * All fields are strings; detailHtml and detailUrl are not parsed here.
     */
    public String type;
    public String detailHtml;
    public String description;
    public String detailUrl;
}
