package com.ralralia.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Joins list elements into one string: for logs, and name=value pairs for query strings.
 */
public final class ListFormatter {

    private ListFormatter() {
    }

    /**
     * Returns the elements as "[a, b, c]", for logs.
     */
    public static String format(List list) {
        return String.valueOf(list);
    }

    /**
     * Joins prefix + element + suffix with separator. A NameValuePair is written as
     * name=value, both URL-encoded, so the result can go into a query string.
     */
    public static String format(List list, String prefix, String suffix, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object item : list) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            if (item instanceof NameValuePair) {
                NameValuePair pair = (NameValuePair) item;
                item = encode(pair.getName()) + "=" + encode(pair.getValue());
            }
            sb.append(prefix).append(item).append(suffix);
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
