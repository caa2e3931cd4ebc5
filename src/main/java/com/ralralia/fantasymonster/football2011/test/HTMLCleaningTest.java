package com.ralralia.fantasymonster.football2011.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralia.util.ResponseDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.JDomSerializer;
import org.htmlcleaner.TagNode;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

/**
 * A test of HTMLCleaner versus TagSoup.
 */
public class HTMLCleaningTest extends Activity {
    /**
     * Static, so the configured cleaner and builder are built once and shared by every later
     * creation of this activity.
     */
    private static HtmlCleaner cleaner = null;      // the HTML cleaner we will use to create a DOM
    private static SAXBuilder builder = null;       // an initializable SAX builder
    /**
     * Reset in each onCreate; filterTimeTotal divided by filterCount gives the mean time per
     * filter call.
     */
    private long filterTimeTotal;                   // the accumulated filter time
    private int filterCount;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filterCount = 0;
        filterTimeTotal = 0;

        if (cleaner == null) {
            cleaner = new HtmlCleaner();
            // Pruning removes script and style elements from the cleaned tree in both HTMLCleaner
            // loops.
            cleaner.getProperties().setPruneTags("script,style");
        }
        if (builder == null) {
            // The parser class is loaded by name, so JDOM builds its documents through TagSoup and
            // the class must be available at run time.
            builder = new SAXBuilder("org.ccil.cowan.tagsoup.Parser");
        }

        this.setTitle("HTML Cleaning Testing");

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        try {
            long overallTime = 0;
            int times = 10;

            int i = 0;
            for(i = 0; i < times; i++) {
                InputStream is;

                // Read in the access test file
                String filename = "players.html";
                Log.d("FanMo", "Reading from file: " + filename);
                is = this.getAssets().open(filename);

                // put an input stream reader on the file and parse with TagSoup and JDOM
                overallTime += timeTagSoupParse(new BufferedReader(new InputStreamReader(is)));
                is.close();
            }
            // The label says average, but the value is the total over all runs divided by times
            // using integer division, e.g. 1234 / 10 = 123.
            Log.d("FanMo", "TagSoup Average Time: " + overallTime / times);
            TextView tvTagSoupTime = new TextView(this);
            tvTagSoupTime.setText("TagSoup Time: "+ overallTime);
            ll.addView(tvTagSoupTime);

            overallTime = 0;
            for(i = 0; i < times; i++) {
                InputStream is;
                String filename = "players.html";
                Log.d("FanMo", "Reading from file: " + filename);
                is = this.getAssets().open(filename);

                // Create the buffered reader and time the retrieval and HTML cleaning
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                // The clock starts after the asset is opened, so the file open time is left out
                // and only cleaning plus JDOM conversion is counted.
                long start = System.currentTimeMillis();
                TagNode rootNode = cleaner.clean(reader);		// use the cleaner to parse the html input stream
                JDomSerializer crunch = new JDomSerializer(cleaner.getProperties());
                Document doc = crunch.createJDom(rootNode);		// convert the node to a JDOM in memory
                overallTime += System.currentTimeMillis() - start;
                is.close();
            }
            Log.d("FanMo", "HTMLCleaner Average Time: " + overallTime / times);
            TextView tvHTMLCleanerTime = new TextView(this);
            tvHTMLCleanerTime.setText("HTMLCleaner Time: "+ overallTime);
            ll.addView(tvHTMLCleanerTime);
            //---------------------------------------------------
            // Pre-cleaning Tests
            //---------------------------------------------------
            // put an input stream reader on the file and parse with TagSoup and JDOM
            overallTime = 0;
            for(i = 0; i < times; i++) {
                InputStream is;
                // Read in the access test file
                String filename = "players.html";
                Log.d("FanMo", "Reading from file: " + filename);
                is = this.getAssets().open(filename);

                // This total includes filtering, because timeFilteredTagSoupParse starts its clock
                // before calling timedFilter.
                overallTime += timeFilteredTagSoupParse(new BufferedReader(new InputStreamReader(is)));
                is.close();
            }
            Log.d("FanMo", "TagSoup precleaned Average Time: " + overallTime / times);
            TextView tvPrecleanedTagSoupTime = new TextView(this);
            tvPrecleanedTagSoupTime.setText("TagSoup precleaned Time: "+ overallTime);
            ll.addView(tvPrecleanedTagSoupTime);

            // use the precleaned input stream to clean with HTMLCleaner
            overallTime = 0;
            for(i = 0; i < times; i++) {
                InputStream is;
                // re-open an input stream on the file to parse
                String filename = "players.html";
                Log.d("FanMo", "Reading from file: " + filename);
                is = this.getAssets().open(filename);

                // Buffer the input stream for performance gain
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                // The clock starts before timedFilter, so this total also includes the filter time
                // that is counted separately.
                long start = System.currentTimeMillis();
                // Filter the input before cleaning
                Reader filter = timedFilter(reader);
                TagNode rootNode = cleaner.clean(filter);		// use the cleaner to parse the html input stream
                JDomSerializer crunch = new JDomSerializer(cleaner.getProperties());
                Document doc = crunch.createJDom(rootNode);		// convert the node to a JDOM in memory
                overallTime += System.currentTimeMillis() - start;
                is.close();
            }
            Log.d("FanMo", "HTMLCleaner precleaned Average Time: " + overallTime / times);
            TextView tvPrecleanedHTMLCleanerTime = new TextView(this);
            tvPrecleanedHTMLCleanerTime.setText("HTMLCleaner precleaned Time: "+ overallTime);
            ll.addView(tvPrecleanedHTMLCleanerTime);

            // Average filtering time over all filtered parses.
            overallTime = filterTimeTotal / filterCount;
            // filterCount is 20 by this point, ten calls from each of the two filtered loops.
            Log.d("FanMo", "Average time to filter: " + overallTime);
            TextView tvAverageTagSoupTime = new TextView(this);
            tvAverageTagSoupTime.setText("Average time to filter: "+ overallTime);
            ll.addView(tvAverageTagSoupTime);

            setContentView(ll);
        } catch(Throwable t) {
            // Any failure, whether from asset I/O or parsing, is only logged, and the layout is
            // then never set.
            Log.e("FanMo", t.getMessage());
        }
    }

    /**
     * Filters content using our internal code
     * @param reader the reader to filter
     * @return the filtered reader.
     */
    private Reader timedFilter(BufferedReader reader) {
        // Times only the call to stripStyleAndScriptBlocks and adds it to the running total that
        // both filtered loops share.
        Log.d("FanMo", "TimedFilter Start");
        long start = System.currentTimeMillis();
        BufferedReader filteredReader = ResponseDecoder.stripStyleAndScriptBlocks(reader);
        filterTimeTotal = filterTimeTotal + System.currentTimeMillis() - start;
        filterCount++;

        Log.d("FanMo", "TimedFilter end");
        return filteredReader;
    }

    /**
     * Parses HTML with tagsoup into a jdom and times it
     * @param reader - text of the HTML
     * @return the number of milliseconds it took to parse the HTML
     */
    private static long timeTagSoupParse(Reader reader) throws JDOMException, IOException {
        // The returned time covers both the build and the namespace pass; the logged time covers
        // the build alone.
        long startTime = System.currentTimeMillis();
        Document doc = builder.build(reader);
        Log.d("FanMo", "TagSoup Cleaning Time: " + (System.currentTimeMillis() - startTime));

        // After parsing, see if there is a namespace, set it to null if so
        Iterator<?> iter = (Iterator<?>)
                doc.getRootElement().getDescendants(new ElementFilter());
        while(iter.hasNext()) {
            Element nextElement = (Element)iter.next();
            // JDOM treats a null namespace as no namespace, so after this pass every element has
            // an unqualified name.
            if(nextElement.getNamespace() != null) {
                nextElement.setNamespace(null);
            }
        }

        return System.currentTimeMillis() - startTime;
    }

    /**
     * Filters HTML, parses it with tag soup into a jdom and times it
     * @param reader - text of the HTML
     * @return the number of milliseconds it took to parse the HTML
     */
    private long timeFilteredTagSoupParse(BufferedReader reader) throws JDOMException, IOException {
        // Unlike timeTagSoupParse this is not static, because timedFilter updates the instance
        // counters.
        long startTime = System.currentTimeMillis();

        Reader filter = timedFilter(reader);

        Document doc = builder.build(filter);
        Log.d("FanMo", "TagSoup Cleaning Time: " + (System.currentTimeMillis() - startTime));

        // After parsing, see if there is a namespace, set it to null if so
        Iterator<?> iter = (Iterator<?>)
                doc.getRootElement().getDescendants(new ElementFilter());
        while(iter.hasNext()) {
            Element nextElement = (Element)iter.next();
            if(nextElement.getNamespace() != null) {
                nextElement.setNamespace(null);
            }
        }

        return System.currentTimeMillis() - startTime;
    }
}
