/*
 * Sends the app's API requests one at a time on a background thread and answers on the main
 * thread. request copies the caller's params, adds user_uid and user_token from Prefs, and builds
 * the URL from the "server_url" setting plus the path. It then queues send, which does the HTTP
 * exchange and returns the body or throws. The caller's HttpCallback gets exactly one of onSuccess
 * or onFail, posted to the main looper.
 */
package cn.melrivex.kahx;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client of the app's JSON API. Requests run off the main thread against the address in the
 * "server_url" setting, with the signed-in user's user_uid and user_token added to the params;
 * the body or the error comes back on the main thread.
 */
public class Api {

    /**
     * Shared by every caller, so all requests go through the same executor and are handled in the
     * order they are submitted.
     */
    private static final Api INSTANCE = new Api();

    /**
     * A single thread means a slow request holds back every request queued behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so callbacks can touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Api getInstance() {
        return INSTANCE;
    }

    /**
     * @param method "get" sends the params in the query string, "post" as a form body
     * @param path   the API path, such as "api/User.Info/getInfo"
     */
    public void request(HttpCallback callback, String method, Map<String, String> params, String path) {
        Prefs prefs = Prefs.getInstance();
        // The copy leaves the caller's map unchanged, and the two puts below overwrite any caller
        // entries of the same name. The map therefore always has at least two entries, so the
        // encoded query is never empty.
        Map<String, String> all = new HashMap<>(params);
        all.put("user_uid", prefs.getString("user_uid", ""));
        all.put("user_token", prefs.getString("user_token", ""));
        String url = prefs.getString("server_url", "http://127.0.0.1:8787/") + path;
        executor.execute(() -> {
            try {
                String body = send(method, url, all);
                // The body is read in full on the worker thread before it is posted.
                mainHandler.post(() -> callback.onSuccess(body));
            } catch (IOException e) {
                Log.w("Api", path + " failed", e);
                // Only the message reaches the caller, for example "HTTP 500" from a non-200
                // reply.
                mainHandler.post(() -> callback.onFail(e.getMessage()));
            }
        });
    }

    private static String send(String method, String url, Map<String, String> params) throws IOException {
        // Uri.Builder percent-encodes each key and value. Entries follow HashMap order, so the
        // parameter order is not fixed.
        Uri.Builder query = new Uri.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.appendQueryParameter(param.getKey(), param.getValue());
        }
        String encoded = query.build().getEncodedQuery();
        // Any method other than "post", in any case, is treated as GET.
        boolean post = "post".equalsIgnoreCase(method);
        HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + encoded).openConnection();
        // Both limits are in milliseconds. A timeout raises an IOException, which ends in onFail.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (post) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // Writing the form body before asking for the response code sends the body as part of
            // the request.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(encoded.getBytes(StandardCharsets.UTF_8));
            }
        }
        try {
            // Any other status, including other 2xx codes, fails the request without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads in 8192-byte chunks until end of stream, then decodes all the bytes as
                // UTF-8 at once. This way a multi-byte character split across two chunks stays
                // whole.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on every failure, so the connection is released either way.
            connection.disconnect();
        }
    }

    /** Analytics stand-in: the analytics service can't be had here, so the event is logged. */
    public void trackEvent(String name) {
        Log.i("Api", "trackEvent: " + name);
    }
}
