package com.ralralia.fantasymonster.football2011.league;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralralia.fantasymonster.football2011.model.StatLine;
import com.ralralia.fantasymonster.football2011.util.MessageBoardCellView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Adapter for viewing team message boards.
 * 
 */
final class MessageBoardAdapter extends BaseAdapter {

	/**
	 * One flag per item, where a set flag shows that message's body under it. Stays null until
	 * setItems gets a non-null list.
	 */
	private boolean[] selected;

	private List items = new ArrayList();

	private MessageBoardActivity activity;

	/**
	 * Initialize this adapter
	 */
	MessageBoardAdapter(MessageBoardActivity messageBoardActivity) {
		super();
		activity = messageBoardActivity;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	/**
	 * Tell the adapter to use the new data.
	 * 
	 * @param data
	 *            a {@link List<StatLine>} of parsed data.
	 */
	public final void setItems(final List data) {
		// A null list empties items but keeps the old selection array.
		items.clear();
		if (null != data) {
			items.addAll(data);
			selected = new boolean[items.size()];
		}
		notifyDataSetChanged();
	}

	/**
	 * Clear selection array.
	 */
	public final void clearSelection() {
		if (null != selected) {
			Arrays.fill(selected, false);
			notifyDataSetChanged();
		}
	}

	/**
	 * Select the item at the position. This will remove the selection if
	 * selected.
	 * 
	 * @param position
	 *            an int of the position to select
	 */
	public final void toggleSelection(final int position) {
		// The body is fetched on either toggle while body is still null. The loaded text and any
		// replies arrive through MessageLoadTask.
		selected[position] = !selected[position];

		final StatLine message = (StatLine) getItem(position);
		if (null == message.body) {
			new MessageLoadTask(activity, message, this, activity.getParent())
					.execute();
		}
		notifyDataSetChanged();
	}

	@Override
	public final Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final StatLine item = (StatLine) items.get(position);
		final MessageBoardCellView view;
		if (null == convertView) {
			view = new MessageBoardCellView(activity,
					activity.newPostListener);
		} else {
			view = (MessageBoardCellView) convertView;
		}

		final StringBuilder label = new StringBuilder(item.date);
		if (null != item.value) {
			label.append(" ").append(item.value);
		}
		final String text;
		// A selected row shows the body, or the loading text until the fetch fills avg. An
		// unselected row passes null.
		if (selected[position]) {
			if (null != item.body) {
				text = item.body;
			} else {
				// Last chance to set this. Apparently it never was set, so just
				// set the loading text.
				text = MessageBoardActivity.loadingText;
			}
		} else {
			text = null;
		}
		view.bind(item.author, item.subject, label.toString(), text, position);
		return view;
	}

	/**
	 * Inserts the list into this adapter BEFORE the item indicated.
	 * 
	 * @param before
	 *            a {@link StatLine} to insert the list right before
	 * @param list
	 *            a {@link List<StatLine>} of messages to insert into this
	 *            adapter.
	 */
	public final void insertBefore(final StatLine before, final List list) {
		// Inserting at the same index from last to first keeps the list's order. If 'before' is
		// not found, items stay unchanged.
		if (list.isEmpty()) {
			return;
		}
		// Search the list for the index
		final int index = items.indexOf(before);
		if (index >= 0 && !list.isEmpty()) {
			// Just insert them in the order they are in.
			for (int i = list.size(); i > 0; i--) {
				items.add(index, (StatLine) list.get(i - 1));
			}
		}

		// Now depending on the index, we'll just add false before that index.
		// If we have [x, x, x] and we're fed 2 elements before 'x[2]'
		// then we'll get true, true, false, false, true
		final List flags = new ArrayList(selected.length + list.size());
		final int length = list.size();
		for (int i = 0; i < selected.length; i++) {
			if (i == index) {
				for (int k = 0; k < length; k++) {
					flags.add(Boolean.valueOf(false));
				}
			}
			flags.add(Boolean.valueOf(selected[i]));
		}
		// Now replace our old selection array with the new one we built.
		selected = new boolean[items.size()];
		// When 'before' is missing, flags and items both keep the old length, so the flags are
		// copied unchanged.
		for (int x = 0; x < selected.length; x++) {
			selected[x] = ((Boolean) flags.get(x)).booleanValue();
		}
	}
}
