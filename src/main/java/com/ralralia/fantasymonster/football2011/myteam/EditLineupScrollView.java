/*
 * A PageScrollView for lineup editing that carries a map keyed by player, created empty in each of
 * its three constructors.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.Context;
import android.util.AttributeSet;

import com.ralralia.util.ui.PageScrollView;

import java.util.HashMap;
import java.util.Map;

public class EditLineupScrollView extends PageScrollView {

  /**
   * Each constructor creates the map, so it is non-null once the view exists.
   */
  private Map cardsByPlayer = null;

  public EditLineupScrollView(Context context) {
    super(context);
    cardsByPlayer = new HashMap();
  }

  public EditLineupScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    cardsByPlayer = new HashMap();
  }

  public EditLineupScrollView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    cardsByPlayer = new HashMap();
  }
}
