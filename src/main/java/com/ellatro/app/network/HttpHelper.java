/*
 * Reads a URL's whole response body as one string, with line breaks removed. Any failure is
 * swallowed and yields null.
 */
package com.ellatro.app.network;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class HttpHelper {

    public static String readUrl(String mUrl) {
        String response = null;
        BufferedReader reader;
        StringBuilder sb;

        try {
            URL url = new URL(mUrl);
            URLConnection conn = url.openConnection();
            // Opening and closing the output stream makes the HTTP connection send a POST with an
            // empty body before the response is read.
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.flush();
            wr.close();
            // Get the server response
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            sb = new StringBuilder();
            String line = null;
            // Read Server Response
            while ((line = reader.readLine()) != null) {
                // Append server response in string
                sb.append(line);
            }
            response = sb.toString();
            reader.close();
        } catch (Exception ex) {
        }
        // Null unless the whole body was read.
        return response;
    }

}
