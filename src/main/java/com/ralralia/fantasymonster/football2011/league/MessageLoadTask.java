package com.ralralia.fantasymonster.football2011.league;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.StatLine;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

/**
 * Handles loading messages behind the scenes.
 * 
 */
final class MessageLoadTask extends FantasyMonsterTask {

	private StatLine message;

	private MessageBoardAdapter adapter;

	private Context context;

	private MessageBoardActivity activity;

	@Override
	protected final Object doInBackground(final Object... params) {
		return loadMessage();
	}

	/**
	 * Replies are inserted just before the message they answer. notifyDataSetChanged runs even
	 * without replies, so the fetched body replaces the loading text.
	 */
	@Override
	protected final void onPostExecute(final Object result) {
		final List<StatLine> parsed = (List<StatLine>) result;
		super.onPostExecute(parsed);
		if (isCancelled() || null != errorMessage) {
			TableUtils.showErrorDialog(errorMessage, context);
		} else {
			if (null != parsed) {
				adapter.insertBefore(message, parsed);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Create a new task that will load whatever message data was indicated
	 * by the input, and update the given adapter
	 * 
	 * @param data
	 *            must not be null
	 * @param adapter
	 *            must not be null.
	 * @param context
	 *            must not be null.
	 */
	public MessageLoadTask(MessageBoardActivity messageBoardActivity,
			final StatLine data, final MessageBoardAdapter adapter,
			final Context context) {
		super();
		this.activity = messageBoardActivity;

		// Only data, adapter and context are checked here.
		if (null == context || null == data || null == adapter) {
			throw new IllegalArgumentException(
					"Receiver and/or adapter cannot be null. "
							+ "This use may change if needed.");
		}

		message = data;
		this.adapter = adapter;
		this.context = context;
	}

	/**
	 * @return a {@link List<StatLine>} back to {@link #onPostExecute(Object)},
	 *         or null if a bug happens or if cancel is called.
	 */
	private List loadMessage() {
		final League team = FantasyMonster.currentTeam;
		// The message's pct field holds the path appended to the team base URL.
		final String url = new StringBuilder(String.valueOf(team.getBaseUrl()))
				.append(message.url).toString();
		final HttpGet get = new HttpGet(url);
		try {
			final Document document = team.getConnection().fetchHtmlDocument(get);

			// First parse the actual message contents.
			final String text = team.getPageParser().parsePostBody(document);
			// The HTML body is flattened to plain text and stored on the shared StatLine. getView
			// then shows it, and later toggles skip the fetch.
			message.body = Html.fromHtml(text).toString();

			// And now, there might be replies.
			if (team.source == TeamType.TEAM_TYPE_ESPN
					|| team.source == TeamType.TEAM_TYPE_YAHOO) {
				return team.getPageParser().parseMessageReplies(document, message);
			}
		} catch (final IOException e) {
			Log.e("FanMo", "IO Error trying to get message using url: " + url,
					e);
			errorMessage = "Unable to connect to servers.";
			cancel(true);
		} catch (final Throwable t) {
			final String message = "Unhandled exception trying to get message using url: "
					+ url + ", err: " + t.getMessage();
			Log.e("FanMo", message, t);
			FlurryAgent.onError("FanMo BUG!", message, null);
			errorMessage = "Unable to load message. Please try again later.";
			cancel(true);
		}
		return null;
	}

}
