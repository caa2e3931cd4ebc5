/*
 * Fetches web pages for fantasy providers and turns each response into a String, a JDOM document
 * cleaned from loose HTML, or a JDOM document parsed as XML with namespaces removed. Each fetch
 * method counts the request under a shared lock, then calls executeRequest, which adds the
 * User-Agent header, runs the HttpClient and unwraps gzip or deflate bodies. A null stream from
 * executeRequest becomes an empty string or a null document. The constructor fills the static
 * cleaner and user agent that every instance shares, so one provider must be built before
 * addUserAgent is used. Preferences are kept per provider under keys that start with getPrefix.
 */
package com.ralralia.fantasymonster.football2011.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.Sport;
import com.ralralia.util.ResponseDecoder;
import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.JDomSerializer;
import org.htmlcleaner.TagNode;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

/**
 * A TeamProvider that fetches pages with an HttpClient and parses them into
 * JDOM documents.
 */
public abstract class BaseTeamProvider implements TeamProvider {
	/**
	 * Shared by all providers and created only by the first constructor, set to drop script and
	 * style elements and omit comments; fetchHtmlDocument cleans every page with it.
	 */
	private static HtmlCleaner htmlCleaner = null;
	/**
	 * Read once from the string resource by the first constructor; until then addUserAgent would
	 * add a header with a null value.
	 */
	private static String userAgent = null;
	private static Object requestLock = new Object();
	/**
	 * Static, so it counts requests from every provider instance; each fetch method increments it
	 * inside requestLock so that fetches on several threads never lose an increment.
	 */
	private static long requestCount = 0;

	private Context context = null;
	private SharedPreferences prefs = null;
	/**
	 * Set only by setPreference and never cleared in this class; subclasses read it through
	 * isPrefsChanged.
	 */
	private boolean prefsChanged = false;
	private DefaultHttpClient httpClient = null;
	private SAXBuilder tagsoupBuilder = new SAXBuilder("org.ccil.cowan.tagsoup.Parser");
	/**
	 * Plain XML parser used only by fetchXmlDocument.
	 */
	private SAXBuilder xmlBuilder = new SAXBuilder();

	public BaseTeamProvider(Context context) {
		this.context = context;
		// All providers share one private "FanMo" file, and getPrefix keeps their keys apart.
		this.prefs = context.getSharedPreferences("FanMo", Context.MODE_PRIVATE);

		if (htmlCleaner == null)
		{
			htmlCleaner = new HtmlCleaner();
			CleanerProperties props = htmlCleaner.getProperties();
			props.setPruneTags("script,style");
			props.setOmitComments(true);
		}

		// The field is per instance, so each provider builds its own client, unlike the static
		// cleaner and user agent above.
		if (httpClient == null)
		{
			HttpParams params = new BasicHttpParams();
			// 15000 ms gives 15 seconds both to connect and to wait between reads before an
			// IOException.
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 15000);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
					443));

			// A thread-safe connection manager lets one client run requests from several threads
			// at once.
			ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
			this.httpClient = new DefaultHttpClient(cm, params);

			// Provide a facility for subclasses to customize the client
			// configuration
			configureClient(this.httpClient);
		}

		if (userAgent == null)
		{
			userAgent = this.context.getString(R.string.USER_AGENT_STRING);
		}
	}

	/**
	 * Called from the base constructor, so an override runs before the subclass's field
	 * initializers and constructor body and should use only the client it is given.
	 */
	protected void configureClient(DefaultHttpClient client) {
		// Method exists to allow overriding
	}

	/* see interface doc */
	@Override
	public final String fetchText(HttpUriRequest request) throws IOException {
		synchronized (requestLock)
		{
			requestCount++;
		}

		// A null stream means the response had no entity, reported here as an empty string.
		InputStream inStream = executeRequest(request);
		if (inStream == null)
		{
			return "";
		}
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream), 8192);

		StringBuilder html = new StringBuilder();
		try
		{
			// readLine drops line terminators and the lines are appended with nothing between
			// them, so a body "a\r\nb" comes back as "ab"; bytes are decoded with the platform
			// default charset.
			String line = bReader.readLine();
			while (line != null)
			{
				html.append(line);
				line = bReader.readLine();
			}
		}
		finally
		{
			bReader.close();
		}

		return html.toString();
	}

	@Override
	@SneakyThrows
	public final Document fetchHtmlDocument(HttpUriRequest request) throws IOException {
		Document document = null;
		synchronized (requestLock)
		{
			requestCount++;
		}

		InputStream inStream = executeRequest(request);

		if (inStream == null)
		{
			Log.i("FanMo", "Returning null document.");
			// No entity gives a null document, not an empty one, so callers must check before
			// handing it to a parser.
			return null;
		}

		{
			// Clean up the HTML with HtmlCleaner and convert it to a JDOM
			// document.
			if (inStream == null)
			{
				Log.e("FanMo",
						"Uh oh. cleanAndParseHtml should not have been given null InputStream?");
				FlurryAgent.onError("FanMo BUG!",
						"Uh oh. cleanAndParseHtml should not have been given null InputStream?",
						null);
			}
			else
			{
				long before = System.currentTimeMillis();
				try
				{
					BufferedReader reader = ResponseDecoder
							.stripStyleAndScriptBlocks(new BufferedReader(new InputStreamReader(
									inStream), 8192));
					System.gc();

					// The serializer gets the cleaner's own properties, so the JDOM tree follows
					// the same pruning and comment rules as the cleaned tree.
					TagNode rootTagNode = htmlCleaner.clean(reader);
					JDomSerializer serializer = new JDomSerializer(htmlCleaner.getProperties());
					document = serializer.createJDom(rootTagNode);
				}
				finally
				{
					// The stream is closed even when cleaning throws; @SneakyThrows lets the
					// checked exceptions of the cleaner pass up undeclared.
					inStream.close();
				}
			}
		}

		return document;
	}

	@Override
	@SneakyThrows
	public final Document fetchXmlDocument(HttpUriRequest request) throws IOException {
		synchronized (requestLock)
		{
			requestCount++;
		}

		InputStream inStream = executeRequest(request);
		if (inStream == null)
		{
			return null;
		}
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream), 8192);
		Document document = null;
		try
		{
			// Namespaces are removed right after parsing so later XPath queries can name elements
			// without prefixes.
			document = this.xmlBuilder.build(bReader);
			// Strip namespaces from all elements
			stripNamespaces(document);
		}
		catch (JDOMException ex)
		{
			// Malformed XML gives null, the same as a missing entity, while I/O failures still
			// propagate as IOException.
			Log.e("FanMo", "JDOM Parsing Exception...", ex);
			document = null;
		}
		finally
		{
			bReader.close();
		}

		return document;
	}

	/**
	 * Submits given HttpUriRequest, with timeout protection, and returns an
	 * InputStream from the HTTP entity.
	 */
	@SneakyThrows
	private InputStream executeRequest(HttpUriRequest request) {
		InputStream inStream = null;

		try
		{
			// Add the User-Agent string to the HTTP header
			BaseTeamProvider.addUserAgent(request);

			boolean isPost = request.getMethod().equalsIgnoreCase("POST");

			// Get the response's InputStream
			HttpResponse response = this.httpClient.execute(request);
			HttpEntity httpEntity = response.getEntity();

			// Without an entity the method returns null and each fetch method turns that into its
			// empty result.
			if (httpEntity != null)
			{
				Header contentEncoding = httpEntity.getContentEncoding();
				inStream = httpEntity.getContent();
				if (contentEncoding != null)
				{
					// Only gzip and deflate are unwrapped; any other Content-Encoding value passes
					// the raw stream on.
					if (contentEncoding.getValue().equalsIgnoreCase("gzip"))
					{
						inStream = new GZIPInputStream(inStream);
					}
					else if (contentEncoding.getValue().equalsIgnoreCase("deflate"))
					{
						inStream = ResponseDecoder.inflateIfNeeded(inStream);
					}
				}
			}
			else
			{
				Log.w("FanMo", "No HTML entity returned submitting HTTP request");
			}
		}
		catch (ClientProtocolException ex)
		{
			Log.e("FanMo", "HttpClient Client Protocol Exception...", ex);
			// Rethrown as IOException with the original message and stack trace, so callers need
			// to handle only the one exception type the fetch methods declare.
			IOException ioe = new IOException(ex.getMessage());
			ioe.setStackTrace(ex.getStackTrace());
			throw ioe;
		}

		return inStream;
	}

	protected static void addUserAgent(HttpMessage request) {
		// addHeader appends rather than replaces, so a request that already has a User-Agent ends
		// up with two.
		request.addHeader("User-Agent", userAgent);
	}

	protected final void removeCookiesContaining(String cookieDomain) {
		CookieStore cookieStore = this.httpClient.getCookieStore();
		ArrayList<Cookie> cookiesToKeep = new ArrayList<Cookie>();

		for (Cookie cookie : cookieStore.getCookies())
		{
			if (!cookie.getDomain().contains(cookieDomain))
			{
				cookiesToKeep.add(cookie);
			}
		}

		cookieStore.clear();

		// Add it back in
		for (Cookie cookie : cookiesToKeep)
		{
			cookieStore.addCookie(cookie);
		}
	}

	private static void stripNamespaces(Document document) {
		Element rootNode = document.getRootElement();
		// Only descendants of the root are visited, so the root element keeps its own namespace.
		Iterator<?> elements = rootNode.getDescendants(new ElementFilter());
		Element element = null;
		Namespace namespace = null;

		while (elements.hasNext())
		{
			element = (Element) elements.next();
			namespace = element.getNamespace();

			if (namespace != null)
			{
				// JDOM treats a null namespace as no namespace, so the element is matched by its
				// bare name afterwards.
				element.setNamespace(null);
			}
		}
	}

	@Override
	public final String getPreference(String nameKey) {
		// With prefix "P" and name "user" the key is "Puser"; a key never set reads as an empty
		// string, never null.
		return this.prefs.getString(this.getPrefix() + nameKey, "");
	}

	@Override
	public final void setPreference(String nameKey, CharSequence value) {
		Editor editor = this.prefs.edit();
		editor.putString(this.getPrefix() + nameKey, value.toString());
		// commit writes synchronously before the change flag is raised.
		editor.commit();
		this.prefsChanged = true;
	}

	protected final Context getContext() {
		return this.context;
	}

	protected final boolean isPrefsChanged() {
		return this.prefsChanged;
	}

	/**
	 * Given a sport object, determine if it is in the application's sport set
	 * 
	 * @param team
	 *            sport to check
	 * 
	 * @return true if it is contained, false otherwise
	 */
	protected static boolean isMonitoredTeam(Sport team) {
		// Membership relies on Sport's equality as used by the collection in
		// FantasyMonster.sports.
		return FantasyMonster.sports.contains(team);
	}
}
