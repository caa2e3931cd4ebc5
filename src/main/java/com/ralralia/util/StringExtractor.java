/*
 * Static regex and delimiter helpers for scraped text. Each returns null instead of throwing when
 * the text is null or nothing is found, so callers can chain them over pages that lack the
 * expected piece.
 */
package com.ralralia.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pulls pieces out of scraped text with regular expressions.
 */
public final class StringExtractor {

    private StringExtractor() {
    }

    /**
     * Returns the whole first match of regex in text, or null.
     */
    public static String firstMatch(String text, String regex) {
        return firstMatchGroup(text, regex, 0);
    }

    /**
     * Returns the given group of the first match of regex in text, or null when text is null or
     * nothing matches.
     */
    public static String firstMatchGroup(String text, String regex, int group) {
        if (text == null) {
            return null;
        }
        // The pattern is compiled anew on every call. A group number above the pattern's count
        // throws IndexOutOfBoundsException, and an optional group that took no part gives null.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(group) : null;
    }

    /**
     * Returns the text between the first and the second occurrence of tag, or null when tag
     * occurs fewer than two times.
     */
    public static String substringBetween(String text, String tag) {
        if (text == null) {
            return null;
        }
        int start = text.indexOf(tag);
        if (start < 0) {
            return null;
        }
        // Searching resumes after the first tag, so it can't match itself. For example, "a|b|c"
        // with "|" gives "b", and "||" gives "".
        start += tag.length();
        int end = text.indexOf(tag, start);
        return end < 0 ? null : text.substring(start, end);
    }
}
