/*
 * Static string joining: one method gives List's own bracketed form, and the other wraps each
 * element in a prefix and suffix and puts a separator between elements, with no encoding.
 */
package com.ralralia.util;

import java.util.List;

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
        // String.valueOf also turns a null list into "null" instead of throwing.
        return String.valueOf(list);
    }

    /**
     * Joins prefix + element + suffix with separator. A name/value pair gives name=value as it
     * is: callers encode what a query string can't hold.
     */
    public static String format(List list, String prefix, String suffix, String separator) {
        StringBuilder sb = new StringBuilder();
        // For example, elements [a, b] with prefix "x=", an empty suffix and separator "&" give
        // "x=a&x=b". An empty list gives "".
        for (Object item : list) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(prefix).append(item).append(suffix);
        }
        return sb.toString();
    }
}
