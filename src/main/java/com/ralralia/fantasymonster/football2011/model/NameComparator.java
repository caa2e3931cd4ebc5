/*
 * Orders LabeledItem objects by title using String.compareTo, which is case-sensitive. A null
 * title or any other argument type throws.
 */
package com.ralralia.fantasymonster.football2011.model;

import java.util.Comparator;

public final class NameComparator implements Comparator
{
    @Override
    public int compare(final Object one, final Object two) 
    {
        String nameOne = ((LabeledItem) one).title;
        String nameTwo = ((LabeledItem) two).title;
        return(nameOne.compareTo(nameTwo));
    }
}
