/*
 * Pairs a name with an id. extractNames copies each element's name into an array in list order and
 * expects only NamedId elements.
 */
package com.ralralia.fantasymonster.football2011.model;

import java.util.List;

/**
 * Name plus ID
 */
public final class NamedId 
{
	public String name;
	public String id;

	public static String[] extractNames(final List value) 
	{
		String names[] = new String[value.size()];
		for(int index = 0; index < value.size(); index++) {
			names[index] = ((NamedId) value.get(index)).name;
		}
		return(names);
	}
	
	@Override
	public String toString()
	{
		return(name + "(id=" + id + ")");
	}

}
