/*
 * Blocking HTTP GET helper: makeServiceCall opens the URL, reads the whole body as UTF-8 and logs
 * any exception instead of throwing.
 */
package com.solvebex.Math_age_5_11_free3.utility;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpHandler {
    private static final String TAG = HttpHandler.class.getName();

    /**
     * Sends a plain GET and returns the response body, or null when the call fails.
     */
    public String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            try (InputStream in = conn.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // \A matches only at the start of input, so next() returns the entire stream as
                // one token. An empty body gives "" rather than null.
                response = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } catch (Exception e) {
            Log.e(TAG, "makeServiceCall:error:" + e.getMessage());
        }
        return response;
    }
}
