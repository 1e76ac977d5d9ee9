/*
 * Sends a form POST off the main thread and reports the outcome on it. SdkPush copies the params,
 * adds uid and user_name, reads AK_PUSH_URL, then calls post on a new thread and parses the reply
 * as JSON. On the main looper the callbacks run in a fixed order: onSuccess or onFail, then
 * onMessage if a reply was parsed, then onComplete. post URL-encodes the form as UTF-8, writes it,
 * and returns the response body as text.
 */
package cc.sylerel.framework.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Reports to the SDK server. The params, with the user's uid and name, are posted as a form to
 * the address in setting AK_PUSH_URL, off the main thread; the callbacks run on the main thread.
 */
public class dkmHttp {

    public interface HttpCallback {
        void onSuccess(JSONObject jsonObject);

        void onMessage(String s);

        void onFail(JSONObject jsonObject);

        void onComplete();
    }

    public static void SdkPush(SortedMap<String, String> params, String uid, String userName,
                               Context context, final HttpCallback callback) {
        // Copying leaves the caller's map untouched and gives the worker thread a map no one else
        // changes. TreeMap keeps the keys sorted, so the body lists them alphabetically.
        final SortedMap<String, String> form = new TreeMap<>(params);
        // Nulls become empty strings because URLEncoder.encode needs a non-null value.
        form.put("uid", uid == null ? "" : uid);
        form.put("user_name", userName == null ? "" : userName);
        // With no setting the URL is "", which new URL rejects; that path ends in onFail(null) and
        // onComplete.
        final String url = PlatformConfig.getInstance().getData("AK_PUSH_URL", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    // Any failure leaves answer null: no connection, a timeout, an error status
                    // (HttpURLConnection.getInputStream throws on it) or a body that is not JSON.
                    answer = new JSONObject(post(url, form));
                } catch (Exception e) {
                    AKLogUtil.d("SdkPush: " + e);
                }
                final JSONObject result = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a parsed reply whose code is 0 succeeds. A missing code reads as
                        // -1, so {"msg":"ok"} goes to onFail.
                        if (result != null && result.optInt("code", -1) == 0) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result);
                        }
                        if (result != null) {
                            // optString returns "" when the reply has no msg field.
                            callback.onMessage(result.optString("msg"));
                        }
                        // Runs on every path, after the other callbacks.
                        callback.onComplete();
                    }
                });
            }
        }).start();
    }

    /**
     * Example: the form {a: "x y", b: "1"} becomes the body "a=x+y&b=1".
     */
    private static String post(String url, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The connect and read timeouts are each 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Reads 1 KB at a time until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs in finally, so the connection is released on failure too.
            conn.disconnect();
        }
    }
}
