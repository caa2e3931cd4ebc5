/*
 * Plain holder with a name, key, image URL and two string arrays.
 */
package com.ralralia.fantasymonster.football2011.model;

public final class Listing 
{
	public String name;
	public String positions[];
	
	public String key;
	public String imageUrl;
	public String details[];
}
