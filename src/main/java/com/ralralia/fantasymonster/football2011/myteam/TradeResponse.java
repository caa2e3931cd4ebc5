/*
 * Three outcomes a trade response can have: accepted, rejected or cancelled.
 */
package com.ralralia.fantasymonster.football2011.myteam;

enum TradeResponse {
	ACCEPTED, 
	REJECTED, 
	CANCELLED;
}
