/*
 * Yahoo team note scraping for the reject link and for whether a note is a proposal; subclasses
 * supply the remaining TeamNoteParser methods.
 */
package com.ralralia.fantasymonster.football2011.comm;

import android.util.Log;

import com.ralralia.util.XPathUtil;

import java.util.List;

import org.jaxen.JaxenException;
import org.jdom.Attribute;
import org.jdom.Document;

/**
 * Base Yahoo implementation of the team note scraping functionality.
 */
public abstract class YahooTeamNoteParser implements TeamNoteParser {

	/* see interface doc */
	@Override
	public final String scrapeRejectUrl(Document document) {
		String rejectUrl = null;
		try
		{
			// Matches a form whose name or action contains "cancel" and returns its action
			// attribute; with several matches the first in document order wins, and none or an
			// XPath error gives null.
			String xpath = "//form[contains(@name,'cancel') or contains(@action,'cancel')]/@action";
			List<?> listNodes = XPathUtil.selectNodes(document, xpath);
			if (listNodes.size() > 0)
			{
				Attribute attr = (Attribute) listNodes.get(0);
				rejectUrl = attr.getValue();
			}
		}
		catch (JaxenException ex)
		{
			Log.e("FanMo",
					"XPath error Yahoo scrapeTeamNoteDetailsRejectUrl.",
					ex);
		}
		return rejectUrl;
	}
	
	/* see interface doc */
	@Override
	public final boolean isProposed(Document document) {
		boolean proposed = false;
		try
		{
			// Any element whose id attribute is waivernote
			List<?> result = XPathUtil.selectNodes(document, "//*[@id='waivernote']");
			// True when any element in the page has id "waivernote"; an XPath error counts as not
			// proposed.
			proposed = result.size() > 0;
		}
		catch (JaxenException ex)
		{
			Log.e("FanMo",
					"XPath error Yahoo scrapeDetailedNoteIsProposed.",
					ex);
		}
		return proposed;
	}
}
