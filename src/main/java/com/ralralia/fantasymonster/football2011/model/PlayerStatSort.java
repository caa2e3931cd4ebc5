package com.ralralia.fantasymonster.football2011.model;

import com.ralralia.util.ListFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings for the way in which a list of players is sorted and categorized: stats to display, sort, position, etc.
 */
public final class PlayerStatSort 
{
    /** The selected position type. */
    public NamedId posType;
    /**
     * Option lists start empty and are never null unless reassigned.
     */
    public List posTypes = new ArrayList();
    /// Key of the selected position type.
    public String posTypeKey;
    public List sortTypes = new ArrayList();
    /// The selected sort type.
    public NamedId sortType;
    /// Key of the selected sort type.
    public String sortTypeKey;
    public List subSortTypes = new ArrayList();
    /// The selected sub-sort type.
    public NamedId subSortType;
    /// Key of the selected sub-sort type.
    public String subSortTypeKey;
    public List statSortTypes = new ArrayList();
    /// The selected stat sort type.
    public NamedId statSortType;
    /// Key of the selected stat sort type.
    public String statSortKey;

    @Override public String toString()
    {
        // Debug dump, one field per line; null selections and keys print as "null" through string
        // concatenation.
        final StringBuilder builder = new StringBuilder("***PlayerStatSort***\n");
        builder.append("currentPosType=").append(posType  + "\n")
               .append("posTypes: ").append(ListFormatter.format(posTypes) + "\n")
               .append("posTypeKey: ").append(posTypeKey + "\n")
               .append("currentSortType").append(sortType + "\n")
               .append("sortTypes: ").append(ListFormatter.format(sortTypes) + "\n")
               .append("sortTypeKey: ").append(sortTypeKey + "\n")
               .append("currentSubSortType").append(subSortType + "\n")
               .append("subSortTypes: ").append(ListFormatter.format(subSortTypes) + "\n")
               .append("subSortTypeKey: ").append(subSortTypeKey + "\n")
               .append("currentStatSortType").append(statSortType + "\n")
               .append("statSortTypes: ").append(ListFormatter.format(statSortTypes) + "\n")
               .append("statSortKey: ").append(statSortKey);
        return(builder.toString());
    }
}
