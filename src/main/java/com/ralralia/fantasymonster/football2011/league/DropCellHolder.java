/*
 * Holds the three text labels of one drop-list cell, created with the player-search adapter that
 * uses it.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.widget.TextView;

final class DropCellHolder
{
  private PlayerSearchAdapter adapter;
  TextView firstLabel;
  TextView secondLabel;
  TextView thirdLabel;
  
  DropCellHolder(PlayerSearchAdapter playerSearchAdapter)
  {
    this.adapter = playerSearchAdapter;
  }
}
