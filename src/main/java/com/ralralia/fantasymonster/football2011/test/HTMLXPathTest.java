/*
 * Test screen that sends an HTTP GET to the URL held in a string resource, then opens a reader on
 * the response body, logs the start of scraping and closes the reader. The screen shows
 * placeholder text, a null-entity notice or, for a client protocol error, the exception message.
 */
package com.ralralia.fantasymonster.football2011.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This activity is intended to be used to test retrieval from various websites.
 */
public class HTMLXPathTest extends Activity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("HTML Request Testing");

        HttpClient httpclient = new DefaultHttpClient();  //retrieve HTML through this.
        HttpGet httpget = new HttpGet(getString(R.string.YAHOO_FANTASY_HOME_URL));

        TextView tv = new TextView(this);
        tv.setText("Dummy text until page is loaded.");

        HttpResponse response;
        try {
            // The request runs synchronously on the calling thread, so onCreate blocks until the
            // server answers or the client throws.
            response = httpclient.execute(httpget);

            // Get the response entity
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
                Log.d("FanMo", "Beginning scraping...");
                // Closing the reader also closes the entity stream beneath it.
                reader.close();
            } else {
                tv.setText("Null HTTP Entity!");
            }

            setContentView(tv);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            tv.setText(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }
        setContentView(tv);
    }
}
