/*
 * Checks the com.ralralia.util helpers on plain JVM input, with no Android runtime. It covers
 * regex extraction, removal of script and style blocks, inflation of deflated streams, dropping
 * one tag's elements from a byte stream, counting calendar days, and XPath over JDOM. Each test
 * feeds short literal input and asserts the exact output, including the null results on missing
 * input or no match.
 */
package com.ralralia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Test;

public class UtilRulesTest {

    @Test
    public void stringExtractorFindsGroupsAndTextBetweenTags() {
        // Group 1 of the first match, so only the digits after leagueId= come back.
        assertEquals("123", StringExtractor.firstMatchGroup("x?leagueId=123&teamId=4", "leagueId=(\\d+)", 1));
        // Null input gives null rather than an exception.
        assertNull(StringExtractor.firstMatchGroup(null, "a", 0));
        assertNull(StringExtractor.firstMatch("abc", "\\d"));
        // The text between the first quote and the second one.
        assertEquals("a=1&b=2", StringExtractor.substringBetween("go('a=1&b=2')", "'"));
        // With only one delimiter there is no closing one, which gives null.
        assertNull(StringExtractor.substringBetween("only 'one", "'"));
    }

    @Test
    public void responseDecoderDropsScriptAndStyleBlocksOnly() throws Exception {
        // The upper-case STYLE tag with an attribute, and the '<' inside the script, check that
        // matching ignores case and attributes and is not misled by markup-like text.
        String html = "<html><head><STYLE type=\"text/css\">td{}</STYLE><script>if (a < b) x();</script></head><body><p>kept</p></body></html>";
        BufferedReader reader = ResponseDecoder.stripStyleAndScriptBlocks(new BufferedReader(new StringReader(html)));
        // The input has no line breaks, so the whole stripped page comes back as one line.
        assertEquals("<html><head></head><body><p>kept</p></body></html>", reader.readLine());
    }

    @Test
    public void responseDecoderInflatesZlibAndRawDeflate() throws Exception {
        // false writes a zlib header and true writes raw deflate without one; inflateIfNeeded has
        // to handle both.
        for (boolean raw : new boolean[] {false, true}) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DeflaterOutputStream out = new DeflaterOutputStream(bytes, new Deflater(Deflater.DEFAULT_COMPRESSION, raw));
            out.write("deflated page".getBytes(StandardCharsets.UTF_8));
            // Closing finishes the deflate stream; without it the last block would be missing from
            // the bytes.
            out.close();
            InputStream in = ResponseDecoder.inflateIfNeeded(new ByteArrayInputStream(bytes.toByteArray()));
            assertEquals("deflated page", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void tagContentInputStreamDropsEveryElementOfTheTagOnly() throws Exception {
        // Both the upper-case and the lower-case script elements must go, one of them with an
        // attribute and a '<' inside. scripts is a different tag that starts the same way, so it
        // stays. The é checks that multi-byte UTF-8 passes through unchanged.
        String html = "<p>a</p><SCRIPT type=\"x\">1 < 2</SCRIPT><script>b()</script><scripts>kept</scripts><p>\u00e9</p>";
        InputStream in = new TagContentInputStream(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)), "script");
        assertEquals("<p>a</p><scripts>kept</scripts><p>\u00e9</p>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void dateUtilCountsSignedCalendarDays() {
        GregorianCalendar lateSaturday = new GregorianCalendar(2011, Calendar.OCTOBER, 1, 23, 30);
        GregorianCalendar earlyMonday = new GregorianCalendar(2011, Calendar.OCTOBER, 3, 0, 15);
        // From 23:30 to 00:15 two days later is under 25 hours, yet the count is 2, so days are
        // counted by calendar date, not by 24-hour spans.
        assertEquals(2, DateUtil.daysBetween(lateSaturday.getTime(), earlyMonday.getTime()));
        // Swapping the arguments gives the same count with a minus sign.
        assertEquals(-2, DateUtil.daysBetween(earlyMonday.getTime(), lateSaturday.getTime()));
        // Adding 2 days to the 23:30 time lands on the same calendar day as the 00:15 time, so the
        // difference is 0.
        assertEquals(0, DateUtil.daysBetween(DateUtil.addDays(lateSaturday.getTime(), 2), earlyMonday.getTime()));
        assertEquals(Calendar.SEPTEMBER, DateUtil.parseMonth("Sep"));
        // Both a three-letter abbreviation and a full lower-case name map to the Calendar month
        // constant.
        assertEquals(Calendar.DECEMBER, DateUtil.parseMonth("december"));
    }

    @Test
    public void xpathUtilSelectsFromJdomDocuments() throws Exception {
        Element root = new Element("html");
        Element row = new Element("tr").setAttribute("class", "active");
        root.addContent(new Element("table").addContent(row.addContent(new Element("td").setText("Football"))));
        Document doc = new Document(root);
        // The // expression searches from the document root, and contains() matches on the class
        // attribute.
        assertEquals(1, XPathUtil.selectNodes(doc, "//tr[contains(@class,'active')]").size());
        // A relative path evaluated from the row element finds its td child.
        assertEquals("Football", ((Element) XPathUtil.selectSingleNode(row, "td")).getText());
    }
}
