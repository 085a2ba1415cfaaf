// Stand-in for Prebid Mobile's ServerConnection: plain HTTP GET and POST.
package org.prebid.mobile.rendering.networking.tracking;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.prebid.mobile.LogUtil;

/**
 * A GET returns only the status code and discards the body, and fireAndForgetImpressionUrl runs it
 * on a new thread that logs failures instead of rethrowing them. Neither method sets timeouts.
 */
public class ServerConnection {
    private static final String TAG = "ServerConnection";

    public static int get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    /** POSTs a JSON body and returns the answer; an answer other than 200 is an IOException. */
    public static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                throw new IOException("Prebid Server answered " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    public static void fireAndForgetImpressionUrl(String url) {
        new Thread(() -> {
            try {
                get(url);
            } catch (IOException e) {
                LogUtil.error(TAG, "request to " + url + " failed: " + e);
            }
        }).start();
    }
}
