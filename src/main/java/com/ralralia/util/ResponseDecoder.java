/*
 * Static preparation of HTTP response bodies: one method rewrites an HTML character stream without
 * its script and style elements, and the other wraps a byte stream in a deflate decoder chosen by
 * sniffing its first two bytes. Both read ahead of the caller, and the first holds the whole text
 * in memory.
 */
package com.ralralia.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.regex.Pattern;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import lombok.SneakyThrows;

/**
 * Prepares response bodies for parsing.
 */
public final class ResponseDecoder {

    /**
     * The lazy .*? together with the \1 backreference ends each match at the nearest closing tag
     * of the same name. DOTALL lets a block span lines.
     */
    private static final Pattern SCRIPT_AND_STYLE = Pattern.compile(
            "<(script|style)\\b[^>]*>.*?</\\1\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private ResponseDecoder() {
    }

    /**
     * Returns a reader over the same text without its script and style blocks. A failed read
     * passes on its IOException.
     */
    @SneakyThrows
    public static BufferedReader stripStyleAndScriptBlocks(BufferedReader reader) {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[8192];
        for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer)) {
            text.append(buffer, 0, n);
        }
        // The source reader is closed here, so the caller must use only the returned reader.
        reader.close();
        return new BufferedReader(new StringReader(SCRIPT_AND_STYLE.matcher(text).replaceAll("")));
    }

    /**
     * Inflates a deflate-encoded body, whether zlib-wrapped or raw.
     */
    public static InputStream inflateIfNeeded(InputStream in) throws IOException {
        BufferedInputStream buffered = new BufferedInputStream(in);
        // The mark covers the two bytes read next, and reset then returns them to the stream the
        // inflater reads.
        buffered.mark(2);
        int cmf = buffered.read();
        int flg = buffered.read();
        buffered.reset();
        // A zlib header names the deflate method and is a multiple of 31.
        boolean zlib = cmf >= 0 && flg >= 0 && (cmf & 0x0f) == 8 && ((cmf << 8) | flg) % 31 == 0;
        // The Inflater nowrap flag is true for raw deflate, which has no zlib header or checksum.
        return new InflaterInputStream(buffered, new Inflater(!zlib));
    }
}
