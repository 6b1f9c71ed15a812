/*
 * Sends URL-encoded form POSTs over HttpURLConnection on a shared pool of daemon threads and posts
 * each outcome back to the main looper. postForm builds the body on the caller's thread, post does
 * the blocking exchange, and toQueryString with encode produce the body text. The User-Agent is a
 * shared volatile field that post reads once per request, so a call to setUserAgent during a
 * request only affects later ones.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import com.renvidor.sdk.StarwaveListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Form posts to the SDK server. Requests run on a background thread; the listener is called on
 * the main thread, since listeners show toasts and start activities.
 */
public class HttpUtil {
    /**
     * Used for both connecting and reading, so a server that does not answer fails after about 15
     * seconds for each phase, and the IOException goes to requestFail.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones. Daemon
     * threads do not keep the process alive on exit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "StarwaveHttp");
            t.setDaemon(true);
            return t;
        }
    });

    private static volatile String userAgent = "";

    /**
     * Sent as the User-Agent header of every later request (SdkManager.init sets it).
     */
    public static void setUserAgent(String ua) {
        userAgent = ua;
    }

    /**
     * POSTs params as application/x-www-form-urlencoded. The reply's body goes to requestSuccess;
     * a network error or an HTTP error status (400 and up) goes to requestFail.
     */
    public static void postForm(final String url, final HashMap<String, String> params, final StarwaveListener.IHttpListener listener) {
        final String body = toQueryString(params);
        // Tied to the main looper rather than the caller's, so postForm works from any thread,
        // including one that has no looper.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = post(url, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.requestSuccess(result);
                            }
                        }
                    });
                } catch (final IOException e) {
                    LogUtil.logDebug("post " + url + " failed: " + e.getLocalizedMessage());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.requestFail(e);
                            }
                        }
                    });
                }
            }
        });
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Copied once into a local, so the empty check and the header use the same value even
            // if setUserAgent runs in between.
            String ua = userAgent;
            if (!StringUtils.isEmpty(ua)) {
                conn.setRequestProperty("User-Agent", ua);
            }
            byte[] data = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the char count ("é" is 2 bytes), and the
            // body streams out without being buffered again.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }

            // This call sends the request and reads the status. Any code of 400 and up becomes an
            // IOException such as "HTTP 404", so the error body is never read.
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buf.write(chunk, 0, n);
                }
                // The whole body is decoded as UTF-8, whatever charset the reply declares.
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            // Runs on success and on failure, so no connection is left open.
            conn.disconnect();
        }
    }

    /**
     * URL-encodes (UTF-8) the map as "k=v&k=v"; a null value is sent as "". Gives "" for an
     * empty or null map.
     */
    public static String toQueryString(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A separator goes before every pair except the first. For example, a=1 and b="x y"
            // give "a=1&b=x+y"; pair order follows the map's iteration order, which for a HashMap
            // is not insertion order.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        // A null key is also sent as "", which gives "=value".
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
