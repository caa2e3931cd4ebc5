package com.ralralia.fantasymonster.football2011.model;

/**
 * League formats: rotisserie / "Roto" or Head to Head / "H2H"
 */
public enum LeagueFormat 
{
	/**
	 * League.format holds one of these; it stays null until set.
	 */
	ROTO,   /* Rotisserie */
	H2H;    /* Head-to-head */
}
