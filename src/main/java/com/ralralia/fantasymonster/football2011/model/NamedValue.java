/*
 * Label-value pair. For example, label "Pts" with value "12" prints as Item:[Pts,12].
 */
package com.ralralia.fantasymonster.football2011.model;

/**
 * A label-value pair.
 */
public class NamedValue {
	public String label;
	public String value;

	@Override
    public String toString()
	{
		final StringBuilder builder = new StringBuilder();
		builder.append("Item:[" + label + "," + value + "]");
		return(builder.toString());
	}
}
