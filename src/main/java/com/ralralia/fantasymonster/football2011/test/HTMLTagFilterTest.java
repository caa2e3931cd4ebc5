package com.ralralia.fantasymonster.football2011.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralia.util.ResponseDecoder;
import com.ralralia.util.TagContentInputStream;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.JDomSerializer;
import org.htmlcleaner.TagNode;
import org.jdom.Document;

/**
 * A test of HTMLCleaner on tag-filtered versus pre-cleaned input.
 */
public class HTMLTagFilterTest extends Activity {
    /**
     * Static, so one configured cleaner is shared by every creation of this activity.
     */
    private static HtmlCleaner cleaner = null;      // the HTML cleaner we will use to create a DOM
    private long filterTime;                   // the accumulated filter time
    private int filterCount;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filterCount = 0;
        filterTime = 0;

        if (cleaner == null) {
            cleaner = new HtmlCleaner();
            // Both loops prune script and style here, so they differ only in how the input is
            // prepared before cleaning.
            cleaner.getProperties().setPruneTags("script,style");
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

                // Set up parser chain
                TagContentInputStream input = new TagContentInputStream(is, "script");
                // The tag-filtered stream is decoded with the platform default charset, because no
                // charset is given.
                InputStreamReader reader = new InputStreamReader(input);

                // Time the HTML cleaning
                long start = System.currentTimeMillis();
                TagNode rootNode = cleaner.clean(reader);		// use the cleaner to parse the html input stream
                JDomSerializer crunch = new JDomSerializer(cleaner.getProperties());
                Document doc = crunch.createJDom(rootNode);		// convert the node to a JDOM in memory
                overallTime += System.currentTimeMillis() - start;
                is.close();
            }
            // The label says average, but the value is the total over all runs divided by times
            // using integer division, e.g. 487 / 10 = 48.
            Log.d("FanMo", "HTMLCleaner Average Time: " + overallTime / times);
            TextView tvHTMLCleanerTime = new TextView(this);
            tvHTMLCleanerTime.setText("HTMLCleaner Time: "+ overallTime);
            ll.addView(tvHTMLCleanerTime);
            //---------------------------------------------------
            // Pre-cleaning Tests
            //---------------------------------------------------
            overallTime = 0;
            for(i = 0; i < times; i++) {
                InputStream is;
                // re-open an input stream on the file to parse
                String filename = "players.html";
                Log.d("FanMo", "Reading from file: " + filename);
                is = this.getAssets().open(filename);

                // Buffer the input stream for performance gain
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                // The clock starts before filtering, so this total includes the time also added to
                // filterTime.
                long start = System.currentTimeMillis();
                // Filter the input before cleaning, timing the filter on its own
                Log.d("FanMo", "TimedFilter Start");
                long filterStart = System.currentTimeMillis();
                BufferedReader filter = ResponseDecoder.stripStyleAndScriptBlocks(reader);
                filterTime = filterTime + System.currentTimeMillis() - filterStart;
                filterCount++;
                Log.d("FanMo", "TimedFilter end");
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
            overallTime = filterTime / filterCount;
            // filterCount is 10 by this point, one for each pre-cleaned parse.
            Log.d("FanMo", "Average time to filter: " + overallTime);
            TextView tvAverageTagSoupTime = new TextView(this);
            tvAverageTagSoupTime.setText("Average time to filter: "+ overallTime);
            ll.addView(tvAverageTagSoupTime);

            setContentView(ll);
        } catch(Throwable t) {
            // Any failure is only logged, and the layout is then never set.
            Log.e("FanMo", t.getMessage());
        }
    }
}
