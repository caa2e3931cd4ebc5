/*
 * A card view for one lineup player that shows position, name, eligible slots, team status and an
 * icon for locked or benched players. bindPlayer looks up the child views on its first call, then
 * restyles the card for an ItemState and fills the labels. setInfoClickListener must be called
 * before that first bind, because the listener is attached to the info icon only then. hideMask
 * also needs a prior bind. onMeasure caches the first measurement after each bind, so later layout
 * passes reuse that size.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.util.ui.FontFitTextView;

import java.util.Set;

public class LineupPlayerCardView extends RelativeLayout {
  
  private static float[] paddings = new float[] {8, 8, 8, 8, 8, 8, 8, 8};

  private TextView positionLabel = null;

  private TextView nameLabel = null;

  private TextView statusLabel = null;

  private ImageView injuredIcon = null;

  private ImageView infoIcon = null;

  private TextView possiblePositionsLabel = null;

  /**
   * The layout's top padding, captured on the first bind. The unsorted offset is added to this
   * fixed base, so rebinding never stacks extra padding.
   */
  private int basePaddingTop;

  private View.OnClickListener infoClickListener;

  private ImageView maskImage = null;

  /**
   * Cleared by bindPlayer and set by onMeasure once a real measurement is cached.
   */
  private boolean measured = false;

  private int measuredWidth = -1;

  private int measuredHeight = -1;

  private void applyTextStyles(boolean disabled) {
    nameLabel.setTextAppearance(getContext(),
        disabled ? R.style.PlayerDetail_Name_Disabled
            : R.style.PlayerDetail_Name);
    statusLabel
        .setTextAppearance(
            getContext(),
            disabled ? R.style.PlayerDetail_Status_Disabled
                : R.style.PlayerDetail_Status);
    possiblePositionsLabel.setTextAppearance(getContext(),
        disabled ? R.style.PlayerDetail_PossiblePositions_Disabled
            : R.style.PlayerDetail_PossiblePositions);
  }

  public LineupPlayerCardView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
  }

  public LineupPlayerCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LineupPlayerCardView(Context context) {
    super(context);
  }

  public final void hideMask() {
    maskImage.setVisibility(View.INVISIBLE);
  }
  
  public final void bindPlayer(LineupRoster player, int id, ItemState state) {
    // New text may change the card's size, so the next onMeasure must measure again.
    measured = false;
    if (positionLabel == null) {
      // The position view must be an FontFitTextView. The 1F minimum lets long positions shrink
      // instead of being clipped.
      positionLabel = (FontFitTextView) findViewById(R.id.player_position_label);
      ((FontFitTextView) positionLabel).setMinTextSize(1F);
      nameLabel = (TextView) findViewById(R.id.player_name_label);
      statusLabel = (TextView) findViewById(R.id.player_status_label);
      injuredIcon = (ImageView) findViewById(R.id.player_injured_icon);
      infoIcon = (ImageView) findViewById(R.id.player_info_icon);
      possiblePositionsLabel = (TextView) findViewById(R.id.player_possible_positions_label);
      infoIcon.setOnClickListener(infoClickListener);
      basePaddingTop = this.getPaddingTop();

      maskImage = (ImageView) findViewById(R.id.player_mask_image_view);
    }

    // DISABLED swaps both the background and the text styles. AVAILABLE and SELECTED overlay their
    // own mask, and the other states hide it.
    switch (state) {
    case DISABLED:
      this.setBackgroundResource(R.drawable.lineup_player_card_disabled);
      applyTextStyles(true);
      maskImage.setVisibility(View.INVISIBLE);
      break;
    case DEFAULT:
      this.setBackgroundResource(R.drawable.lineup_player_card);
      applyTextStyles(false);
      maskImage.setVisibility(View.INVISIBLE);
      break;
    case AVAILABLE:
      this.setBackgroundResource(R.drawable.lineup_player_card);
      applyTextStyles(false);
      maskImage.setImageResource(R.drawable.lineup_player_card_available_mask);
      maskImage.setVisibility(View.VISIBLE);
      break;
    case SELECTED:
      this.setBackgroundResource(R.drawable.lineup_player_card);
      applyTextStyles(false);
      maskImage.setImageResource(R.drawable.lineup_player_card_selected_mask);
      maskImage.setVisibility(View.VISIBLE);
      break;
    }

    // Unsorted players sit 4 pixels lower. For example, a base top padding of 6 becomes 10.
    this.setPadding(getPaddingLeft(), basePaddingTop
        + (player.unsorted ? 4 : 0), getPaddingRight(), getPaddingBottom());

    positionLabel.setText(player.position);
    nameLabel.setText(player.name);

    StringBuilder possibleBuilder = new StringBuilder();
    if (player.eligibleSlots != null) {
      for (String pos : (Set<String>) player.eligibleSlots.keySet()) {
        // The bench slot "BN" is left out. For example, the keys QB, BN and FLEX give "QB FLEX "
        // with a trailing space, in the map's iteration order.
        if (!pos.equals("BN")) possibleBuilder.append(pos).append(" ");
      }
    }
    possiblePositionsLabel.setText(possibleBuilder);

    // The tag carries the id, so the one shared info listener can tell which card was tapped.
    infoIcon.setTag(id);

    // Locked takes precedence over benched, and with neither flag the icon is removed from the
    // layout.
    if (player.locked) {
      injuredIcon.setImageResource(R.drawable.injury_icon);
      injuredIcon.setVisibility(VISIBLE);
    }
    else if (player.benched) {
      injuredIcon.setImageResource(R.drawable.na_icon);
      injuredIcon.setVisibility(VISIBLE);
    }
    else injuredIcon.setVisibility(GONE);

    // Both team strings must be longer than one character, or the status line is cleared. A bye
    // prefix "^ " takes precedence over the injured prefix "x ".
    if (player.teamName != null && player.teamAbbr != null
        && player.teamName.length() > 1 && player.teamAbbr.length() > 1) {

      // Set the teams name and abbr in the owner label.
      StringBuilder statusBuilder = new StringBuilder();
      if (player.hasBye) statusBuilder.append("^ ");
      else if (player.injured) statusBuilder.append("x ");
      statusBuilder.append(player.teamName).append(" - ").append(
          player.teamAbbr);
      statusLabel.setText(statusBuilder);
    }
    else statusLabel.setText(null);
  }

  public final void setInfoClickListener(
      OnClickListener mPlayerInfoClickListener) {
    this.infoClickListener = mPlayerInfoClickListener;
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    // Later passes ignore the incoming specs and report the cached size until the next bind.
    if (!measured) {
      super.onMeasure(widthSpec, heightSpec);
      measuredHeight = this.getMeasuredHeight();
      measuredWidth = this.getMeasuredWidth();
      measured = true;
    }
    this.setMeasuredDimension(measuredWidth, measuredHeight);
  }
}
