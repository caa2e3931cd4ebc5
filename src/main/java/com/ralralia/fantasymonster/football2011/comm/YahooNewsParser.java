/*
 * Parses news for the Yahoo provider: headlines from an RSS-style feed and story text from an
 * article page. Subclasses supply the remaining NewsParser methods; both methods here are final.
 */
package com.ralralia.fantasymonster.football2011.comm;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.model.StyledText;
import com.ralralia.util.XPathUtil;

import java.util.ArrayList;
import java.util.List;

import org.jaxen.JaxenException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public abstract class YahooNewsParser implements NewsParser {

	/* see interface doc */
	@Override
	public final List parseHeadlines(Document splash) {
		List<StyledText> headlines = null;
		try
		{
			String xpath =  "//item";
			// Each item must have title, description and link children; a missing one makes
			// getValue throw NullPointerException, which is not caught here.
			List<?> items = XPathUtil.selectNodes(splash, xpath);
			headlines = new ArrayList<StyledText>(items.size());
			
			for (int i = 0, count = items.size(); i < count; i++)
			{
				Element item = (Element) items.get(i);
				StyledText story = new StyledText();
				
				Element titleElement = (Element) XPathUtil.selectSingleNode(item, "title");
				story.title = titleElement.getValue();
				
				Element descriptionElement = (Element) XPathUtil.selectSingleNode(item, "description");
				String description = descriptionElement.getValue();
				
				// Use the second paragraph of the description as summary when present
				int startIndex = description.indexOf("</p><p>");
				// For "<p>A</p><p>B</p>" startIndex is 4, the search for the closing tag starts at
				// 11, finds it at 12, and the summary is "B"; without both markers the whole
				// description is used.
				int endIndex = description.indexOf("</p>", startIndex + "</p><p>".length());
				if (startIndex >= 0 && endIndex >= 0 && startIndex < endIndex)
				{
					story.summary = description.substring(startIndex + "</p><p>".length(), endIndex);
				}
				else
				{
					story.summary = description;
				}
				
				Element linkElement = (Element) XPathUtil.selectSingleNode(item, "link");
				String linkValue = linkElement.getValue();
				if (linkValue.startsWith("http://") || linkValue.startsWith("https://"))
				{
					story.link = linkValue.trim();
				}
				else
				{
					// Fall back to the href in the description, then to the serialized item
					startIndex = description.indexOf("href=");
					// The extra +1 and -1 skip the quotes, so "<a href=\"u\">" yields "u"; the
					// startIndex check stops a -1 from searching from the start.
					endIndex = description.indexOf('>', startIndex);
					if (startIndex >= 0 && endIndex >= 0 && startIndex < endIndex)
					{
						story.link = description.substring(startIndex + "href=".length() + 1, endIndex - 1).trim();
					}
					else
					{
						// Last resort: the text after an empty serialized link element, up to the
						// next newline; if that also fails the link stays unset.
						String itemXml = new XMLOutputter().outputString(item);
						startIndex = itemXml.indexOf("<link />");
						endIndex = itemXml.indexOf("\n", startIndex);
						if (startIndex >= 0 && endIndex >= 0 && startIndex < endIndex)
						{
							story.link = itemXml.substring(startIndex + "<link />".length(), endIndex).trim();
						}
					}
				}
				
				headlines.add(story);
			}
		}
		catch (JaxenException ex)
		{
			Log.e("FanMo",
					"XPath error YahooNewsScraper scrapeHeadlines XPaths.",
					ex);
			ex.printStackTrace();
			// One XPath error discards every headline already read and returns null.
			headlines = null;
		}
		return headlines;
	}

	/* see interface doc */
	@Override
	public final String parseStoryHtml(Document document) {
		String summary = null;
		try
		{
			String xpath = "//div[contains(@class,'body_copy')]/p";
			List<?> bodies = XPathUtil.selectNodes(document, xpath);
			StringBuilder sb = new StringBuilder();
			for (Object o : bodies)
			{
				Element el = (Element) o;
				// getValue flattens each paragraph to plain text, so inner markup such as links is
				// lost before the P and BR tags are added.
				sb.append("<P>");
				sb.append(el.getValue());
				sb.append("<BR/><P>");
			}
			// No matching paragraphs give an empty string; only an XPath error leaves the result
			// null.
			summary = sb.toString();
		}
		catch (JaxenException ex)
		{
			Log.e("FanMo",
					"XPath error YahooNewsScraper scrapeStoryHtml XPaths.",
					ex);
			ex.printStackTrace();
		}
		return summary;
	}

}
