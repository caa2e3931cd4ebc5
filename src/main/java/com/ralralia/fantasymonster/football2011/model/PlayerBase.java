/*
 * Shared player fields for subclasses. players starts as an empty list, not null.
 */
package com.ralralia.fantasymonster.football2011.model;

import java.util.ArrayList;
import java.util.List;

public class PlayerBase 
{
	public String id;
	public String name;
	public List players = new ArrayList();
	public boolean active;
	public String team;
	public String position;
	public String status;
}
