/*
 * Reads a whole byte stream into memory, removes every element of the given tag with one
 * case-insensitive regular expression, and exposes the rest through FilterInputStream. All the
 * work happens in the constructor, so reads only replay the filtered bytes.
 */
package com.ralralia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * The bytes of a stream without the elements of one tag, from each opening tag to its closing
 * tag, whatever their case.
 */
public final class TagContentInputStream extends FilterInputStream {

    public TagContentInputStream(InputStream in, String tag) throws IOException {
        // The source is fully read and closed before the superclass wraps the result.
        super(filter(in, tag));
    }

    private static InputStream filter(InputStream in, String tag) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Each byte stands for one char here, so any encoding passes through unchanged.
        String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        // Pattern.quote treats the tag literally, and \b keeps a tag such as "b" from matching
        // "<br". Each element ends at the first closing tag, so nested elements of the same tag
        // leave their outer remainder.
        Pattern element = Pattern.compile("<" + Pattern.quote(tag) + "\\b[^>]*>.*?</" + Pattern.quote(tag) + "\\s*>",
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        return new ByteArrayInputStream(element.matcher(text).replaceAll("").getBytes(StandardCharsets.ISO_8859_1));
    }
}
