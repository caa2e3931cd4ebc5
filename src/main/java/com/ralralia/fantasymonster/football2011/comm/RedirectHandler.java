/*
 * Overrides only isRedirectRequested, so DefaultRedirectHandler still works out the target
 * location. It answers true for 301, 302, 303 and 307 whatever the request method was, and false
 * for every other status.
 */
package com.ralralia.fantasymonster.football2011.comm;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Follows redirects after a POST too (as a GET), as the ESPN login answers its post with one.
 */
public final class RedirectHandler extends DefaultRedirectHandler {

	@Override
	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		switch (response.getStatusLine().getStatusCode())
		{
		case HttpStatus.SC_MOVED_PERMANENTLY:
		case HttpStatus.SC_MOVED_TEMPORARILY:
		case HttpStatus.SC_SEE_OTHER:
		case HttpStatus.SC_TEMPORARY_REDIRECT:
			return true;
		default:
			return false;
		}
	}
}
