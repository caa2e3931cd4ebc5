/*
 * Test screen that fetches a web page over HTTP, cleans the HTML into a JDOM document and shows
 * the result of an XPath query. The fetch, cleaning and query all run synchronously in onCreate on
 * the main thread. The text view starts with placeholder text, which is replaced by the query
 * result, a null-entity notice or, for protocol and XPath errors, the exception message.
 */
package com.ralralia.fantasymonster.football2011.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.JDomSerializer;
import org.htmlcleaner.TagNode;
import org.jaxen.JaxenException;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Document;

/**
 * This activity is intended to be used to test retrieval from various websites.
 */
public class HTMLRetrieve extends Activity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("HTML Request Testing");

        // This test screen fetches on the main thread, which the platform must allow.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());
        HttpClient httpclient = new DefaultHttpClient();  //retrieve HTML through this.
        HttpGet httpget = new HttpGet("http://hc.apache.org/");

        TextView tv = new TextView(this);
        tv.setText("Dummy text until page is loaded.");

        HttpResponse response;
        try {
            response = httpclient.execute(httpget);

            // Get the response entity
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));

                HtmlCleaner cleaner = new HtmlCleaner();
                TagNode rootNode = cleaner.clean(reader);
                // Namespace awareness is switched off after clean has already run, so it takes
                // effect through the serializer, which is built on this same properties object.
                CleanerProperties props = cleaner.getProperties();
                props.setNamespacesAware(false);                         // we don't use name spaces
                JDomSerializer crunch = new JDomSerializer(props, true);
                Document doc = crunch.createJDom(rootNode);

                // //body/div[1] selects the first div child of each body element anywhere in the
                // document.
                JDOMXPath xpath = new JDOMXPath("//body/div[1]");
                // Returns every matching node, or an empty list when nothing matches; the view
                // then shows the list's toString.
                List<?> result = xpath.selectNodes(doc);

                tv.setText(result.toString());
            } else {
                tv.setText("Null HTTP Entity!");
            }
            setContentView(tv);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            tv.setText(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JaxenException e) {
            e.printStackTrace();
            tv.setText(e.getMessage());
        }
        setContentView(tv);
    }
}
