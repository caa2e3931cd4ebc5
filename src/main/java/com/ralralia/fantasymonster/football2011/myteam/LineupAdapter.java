package com.ralralia.fantasymonster.football2011.myteam;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.util.ui.DragListener;
import com.ralralia.util.ui.DragMarker;

import java.util.List;
import java.util.Set;

/**
 * Backs the lineup list. Adapter position 0 is the section label, and position p maps to
 * rosterList.players index p - 1; playerStates uses the same shift.
 */
final class LineupAdapter extends BaseAdapter implements DragMarker, DragListener {
	
	private RosterListView rosterList;
	private int dragPosition;
	private int hoverPosition;
	private LineupRoster benchPlaceholder;
	private LineupRoster reservePlaceholder;
	private LineupRoster injuredReservePlaceholder;

	LineupAdapter(RosterListView outer) {
		// Integer.MIN_VALUE means no drag is in progress and no hover target is set.
		dragPosition = Integer.MIN_VALUE;
		hoverPosition = Integer.MIN_VALUE;
		
		benchPlaceholder = null;
		reservePlaceholder = null;
		injuredReservePlaceholder = null;

		this.rosterList = outer;
	}

	@Override
	public final int getCount() {
		// inc for section label
		return rosterList.players.size() + 1; 
	}

	@Override
	public final Object getItem(int position) {
		// For example, position 3 returns players.get(2).
		return (position == 0) ? rosterList.sectionLabel : rosterList.players.get(position - 1);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	// View types: 0 = section label, 1 = position card, 2 = player card
	@Override
	public final int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		}
		
		// The dragged row and rows already moved show their slot as a position card instead of the
		// player.
		if (dragPosition == position || rosterList.isPositionMoved(position)) {
			return 1;
		}
		
		final LineupRoster player = (LineupRoster)rosterList.players.get(position - 1);
		// Entries that rosterList.isLocked reports also render as position cards.
		if (rosterList.isEmptySlot(player)) {
			return 1;
		}
		
		return 2;
	}

	@Override
	public final int getViewTypeCount() {
		// currently 3; change if more added
		return 3; 
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		final View view;
		final int viewType = getItemViewType(position);
		// state is null only for the section label, which is always view type 0, so the enum
		// switch below never sees null.
		final ItemState state = (position == 0) ? null : (ItemState)rosterList.playerStates.get(position - 1);

		switch (viewType) {
			case 1: 
				// position card
				PositionCardHolder viewHolderPos;
				
				// Only a view carrying a holder tag is reused; any other view is replaced by a
				// fresh inflate.
				if (convertView == null || convertView.getTag() == null) {
					
					viewHolderPos = new PositionCardHolder(this);
					convertView = rosterList.inflater.inflate(R.layout.lineup_position_card, null);

					viewHolderPos.icon = (ImageView) convertView.findViewById(R.id.position_card_background);
					viewHolderPos.label = (TextView) convertView.findViewById(R.id.position_label);

					convertView.setTag(viewHolderPos);
				}
				
				else {
					
					viewHolderPos = (PositionCardHolder)convertView.getTag();
					
					if (viewHolderPos.label == null) {
						viewHolderPos.icon = (ImageView) convertView.findViewById(R.id.position_card_background);
						viewHolderPos.label = (TextView) convertView.findViewById(R.id.position_label);
					}
				}

				view = convertView;

				// Bind the data to the view:
				final LineupRoster playerPos = (LineupRoster)getItem(position);
				final String posLabel = playerPos.position;

				viewHolderPos.label.setText(posLabel);

				switch (state) {
					case DEFAULT:
						viewHolderPos.icon.setImageResource(R.drawable.lineup_position_card_default);
												
						break;
						
					case AVAILABLE:
						viewHolderPos.icon.setImageResource(R.drawable.lineup_position_card_available);
						break;
						
					case SELECTED:
						viewHolderPos.icon.setImageResource(R.drawable.lineup_position_card_selected);
						break;
						
					// Disabled slots share the default background.
					case DISABLED:
						viewHolderPos.icon.setImageResource(R.drawable.lineup_position_card_default);
						break;
				}
				
				break;

			case 2: 
				// player card
				if (convertView == null) {
					
					LineupPlayerCardView playerCard = (LineupPlayerCardView) rosterList.inflater.inflate(R.layout.lineup_player_card, null);
					playerCard.setInfoClickListener(rosterList.clickListener);
					convertView = playerCard;
				}
				view = convertView;
				
				((LineupPlayerCardView) view).bindPlayer ((LineupRoster)getItem(position), position - 1, state);
				break;

			case 0:
				// section label
				TextView labelView;
				if (convertView == null) {
					labelView = new TextView(rosterList.getContext());
					labelView.setGravity(Gravity.CENTER);
					labelView.setTextAppearance(rosterList.getContext(),  R.style.Lineup_Header);
					
				} else {
					labelView = (TextView)convertView;
				}

				view = labelView;
				
				labelView.setText(rosterList.sectionLabel);
				// Row 0 always exists and is hidden with GONE, so the one-position shift holds
				// even when no label is shown.
				labelView.setVisibility(rosterList.showSectionLabel ? View.VISIBLE : View.GONE);
				break;
				
			default:
				Log.e ("FanMo", "Uh oh, unhandled viewtype. Bug!");
				TextView txt = new TextView (rosterList.getContext ());
				txt.setText ("ERROR! This should not happen!");
				view = txt;
				
		}

		return view;
	}
	
	@Override
	public final boolean canDrag(int position) {
		// Only non-disabled player cards can be dragged; the label and position cards never can.
		return (2 == getItemViewType(position)) ? (rosterList.playerStates.get(position - 1) != ItemState.DISABLED) : false;
	}

	/**
	 * Both arguments are players indexes. player1 moves to pos2 and takes pos2's slot. pos1 gets a
	 * new empty entry holding player1's old slot. The entry that was at pos2 leaves the list.
	 */
	private void swapSlots (int pos1, int pos2) {
		//Get the player data for both players:
		final LineupRoster player1 = (LineupRoster)rosterList.players.get (pos1);
		final LineupRoster player2 = (LineupRoster)rosterList.players.get (pos2);
		
		//Create a placeholder holding the first slot:
		final LineupRoster placeholder = new LineupRoster();
		placeholder.position = player1.position;
		
		//Move the first player into the second slot:
		player1.position = player2.position;
		
		//Save the players back to the list:
		rosterList.players.set(pos2, player1);
		rosterList.players.set(pos1, placeholder);
	}
	
	private void removePlayer (final LineupRoster item) {
		rosterList.players.remove (item);
	}
	
	/**
	 * fromPosition is an adapter position. The placeholders are created here, before the first
	 * highlight pass.
	 */
	@Override
	public final void onDragStart(int fromPosition, int toPosition) {
		dragPosition = fromPosition;
		
		final LineupRoster draggedItem = (LineupRoster)rosterList.players.get(dragPosition - 1);
		
		// A bench placeholder is added unless the player is already on the bench. It goes ahead of
		// the locked DL/IR entries: with 12 entries and 2 of them locked DL/IR, insertIndex is 10.
		if (!(draggedItem.position.equals("BN"))) {
			int numReservePlayers = 0;
			for (final LineupRoster p : (List<LineupRoster>) rosterList.players) {
				if (rosterList.isEmptySlot(p)) {
					if (p.position.equals("DL") || p.position.equals("IR"))
						numReservePlayers++;
				}
			}
			final int insertIndex = rosterList.players.size() - numReservePlayers;
			
			benchPlaceholder = rosterList.insertPlaceholder("BN", insertIndex);
		}
		
		// When both DL and IR are eligible, each gets its own placeholder.
		if (!draggedItem.position.equals("DL") && draggedItem.eligibleSlots.containsKey("DL")) {
			reservePlaceholder = rosterList.insertPlaceholder("DL", rosterList.players.size());
		}
		
		if (!draggedItem.position.equals("IR") && draggedItem.eligibleSlots.containsKey("IR")) {
			injuredReservePlaceholder = rosterList.insertPlaceholder("IR", rosterList.players.size());
		}
		
		highlightTargets(dragPosition, toPosition);
		notifyDataSetChanged();
		
	}
	
	@Override
	public final void onDragMove(int y) {
		highlightTargets(dragPosition, y);
		notifyDataSetChanged();
	}

	/**
	 * Runs on drop. It applies the move and returns the dragged row's new adapter position; with
	 * no hover target it returns dragPosition unchanged.
	 */
	@Override
	public final int onDrop() {
		int oldPosition = dragPosition - 1;
		int newPosition = dragPosition;
		
		if (Integer.MIN_VALUE != hoverPosition) {
			
			//Get the players at the old and new positions:
			final LineupRoster toPlayer = (LineupRoster)rosterList.players.get(hoverPosition);
			final LineupRoster fromPlayer = (LineupRoster)rosterList.players.get(oldPosition);
			
			//If they were moved to a new place:
			if (hoverPosition != oldPosition) {
				
				boolean succeeded = false;
				
				//If the hovered slot is not locked:
				if (!rosterList.isEmptySlot(toPlayer)) {
					
					//See if the 'to' player is eligible for that position.
					//First, get the eligible positions of the TO player (toplayer):
					final Set<String> keys = toPlayer.eligibleSlots.keySet();
					
					//Then see if the FROM player (fromPlayer) falls into those categories:
					boolean physicallyEligible = keys.contains(fromPlayer.position) || (fromPlayer.position.equals("BN")) || (fromPlayer.position.equals("Util"));
					
					//If the dragged players move is physically possible:
					if (physicallyEligible) {
						
						//Then, move it by swapping:
						final LineupRoster player1 = (LineupRoster)rosterList.players.get (hoverPosition);
						final LineupRoster player2 = (LineupRoster)rosterList.players.get (oldPosition);
						final String slot1 = player1.position;
						final String slot2 = player2.position;

						// Swap only the slot labels, so each player takes the other's slot.
						player2.position = slot1;
						player1.position = slot2;

						//Save the players back to the list:
						rosterList.players.set(hoverPosition, player2);
						rosterList.players.set(oldPosition, player1);
						
						// setSwapPositions takes adapter positions, hence the + 1.
						rosterList.setSwapPositions(hoverPosition + 1, oldPosition + 1);
						newPosition = hoverPosition + 1;
						
						succeeded = true;
						
					} else {
						
						//Otherwise look for a locked slot the hovered player is eligible for:
						final int listSize = rosterList.players.size();
						// This uses the first locked entry that fits toPlayer's eligible set, BN
						// or Util. The hovered player goes to that entry's index and leaves a
						// placeholder. succeeded stays false, so the dragged player is still moved
						// into the hovered slot below.
						for (int i = 0; i < listSize; i++) {
							
							//For every player:
							final LineupRoster benchPlayer = (LineupRoster)rosterList.players.get(i);
							
							//Determine if the slot is locked:
							final boolean isBenchPlayer = rosterList.isEmptySlot(benchPlayer);
							
							//Next, determine if they are eligible in the toPlayer category:
							final boolean eligibleForSlot = keys.contains(benchPlayer.position) || (benchPlayer.position.equals("BN")) || (benchPlayer.position.equals("Util"));
							
							//If they are eligible for the TO player's category and the slot is locked:
							final boolean canSwap = isBenchPlayer && eligibleForSlot;
							if (canSwap) {
								swapSlots(hoverPosition, i);
								rosterList.setSwapPositions(hoverPosition + 1, i + 1);
								
								break;
							}
						}
					}
				}
				
				//If no direct swap was done, move the dragged slot into the hovered slot:
				if (!succeeded) {
					// The dragged player lands at hoverPosition and leaves an empty entry with its
					// old slot at oldPosition.
					swapSlots(oldPosition, hoverPosition);
					newPosition = hoverPosition + 1;
				}
				
				//Drop the vacated bench or reserve slot:
				final LineupRoster checkPlayer = (LineupRoster)rosterList.players.get(oldPosition);
				final boolean removeN = (checkPlayer.position.equals("BN")) || (checkPlayer.position.equals("DL")) || (checkPlayer.position.equals("IR"));
				// An emptied BN, DL or IR row is dropped so those sections do not grow empty rows;
				// an emptied starting slot is kept.
				if (removeN && !succeeded) {
					rosterList.players.remove(oldPosition);
				}
				
				rosterList.markChanged();
			}
		}
		
		//Remove any placeholders that have not been moved into:
		if (null != benchPlaceholder) { 
			// A placeholder is removed only while it is still an empty slot.
			if (rosterList.isEmptySlot(benchPlaceholder)) {
				removePlayer(benchPlaceholder);
				benchPlaceholder = null;
			}
		}
		
		if (null != reservePlaceholder) { 
			if (rosterList.isEmptySlot(reservePlaceholder)) {
				removePlayer(reservePlaceholder);
				reservePlaceholder = null;
			}
		}
		
		if (null != injuredReservePlaceholder) { 
			if (rosterList.isEmptySlot(injuredReservePlaceholder)) {
				removePlayer(injuredReservePlaceholder);
				injuredReservePlaceholder = null;
			}
		}

		int retVal = newPosition;
		
		// Reset the drag position:
		dragPosition = Integer.MIN_VALUE;
		rosterList.resetStates();
		
		//notify that you are done:
		notifyDataSetChanged();
		
		//Return the place it should be in the view:
		return retVal;
	}

	/**
	 * fromPosition is an adapter position; toPosition is a y coordinate. All valid drop targets
	 * become AVAILABLE and the one under the pointer becomes SELECTED.
	 */
	private void highlightTargets(int fromPosition, int toPosition) {
		//Get the dragged player:
		final LineupRoster draggedPlayer = (LineupRoster)rosterList.players.get(fromPosition - 1);
		
		//Grab the eligible types:
		final Set<String> keys = draggedPlayer.eligibleSlots.keySet();
		
		//Get currently hovering position:
		final int viewHoverPos = toPosition;
		// This looks up the row at mid-width and shifts it to a players index. pointToPosition
		// returns -1 when no row is there, which gives -2 and matches no entry.
		final int listHoverPos = rosterList.pointToPosition(this.rosterList.getWidth() / 2, viewHoverPos) - 1;
		
		final int listSize = rosterList.players.size();
		int newHoverPos = Integer.MIN_VALUE;
		boolean hit = false;
		
		for (int i = 0; i < listSize; i++) {
			//If the item is a real player:
			final LineupRoster player = (LineupRoster)rosterList.players.get(i);
			final ItemState state = (ItemState)rosterList.playerStates.get(i);
			
			// Disabled entries are skipped unless they are locked.
			if ((rosterList.isEmptySlot(player)) || (state != ItemState.DISABLED)) {

				//place cases:
				//1. It is for the category
				final boolean isEligiblePosition = keys.contains(player.position) && !(player.position.equals("Util"));
				
				//2. It is for the bench, AND
				//		the slot is locked OR eligible for the dragged player's position, AND
				//		the dragged player is not on the bench
				final boolean isBench = player.position.equals("BN");
				final boolean benchAccepts = rosterList.isEmptySlot(player) || player.eligibleSlots.keySet().contains(draggedPlayer.position);
				final boolean draggedOffBench = !draggedPlayer.position.equals("BN");
				
				final boolean isDraggedPlayer = player == draggedPlayer;
				
				//5. It is for the utility AND
				//		the dragged player is not in a utility slot
				final boolean isUtil = player.position.equals("Util");
				final boolean draggedOffUtil = !draggedPlayer.position.equals("Util");
				
				if (isEligiblePosition || (isBench && benchAccepts && draggedOffBench) || (isDraggedPlayer) || (isUtil && draggedOffUtil)) {

					if (i != fromPosition - 1) {

						boolean itemHit = (listHoverPos == i);
							
						if (itemHit) {
							hit = true;
							rosterList.playerStates.set(i, ItemState.SELECTED);
							newHoverPos = i;
						} else {
							rosterList.playerStates.set(i, ItemState.AVAILABLE);
						}
					}
				}
			}
		}
		
		// Without a hit the hover is cleared, so the drop in onDrop moves nothing.
		if (hit) {
			hoverPosition = newHoverPos;
		} else {
			hoverPosition = Integer.MIN_VALUE;
		}
	}

}
