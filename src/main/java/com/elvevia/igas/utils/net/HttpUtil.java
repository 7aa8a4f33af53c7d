/*
 * Sends POST requests to the backend and hands the reply back on the main thread. Every public
 * post goes through send, which runs request on the shared thread pool, parses the body with
 * fastjson, and posts onResponse or onException to MAIN. The typed post wraps that to check
 * responseCode and map result to a class. request builds the address from the base URL and encodes
 * the params as a form, or as multipart when a file is given. It returns the body of a 200 reply
 * as text.
 */
package com.elvevia.igas.utils.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltaza.igas.app.AppConfigs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP client: posts to the backend (base URL from AppConfigs) on a worker thread and
 * answers on the main thread. Every reply is the envelope {responseCode ("100000" on success),
 * message, result}.
 */
public class HttpUtil {

    public static final String SUCCESS_CODE = "100000";

    /**
     * A cached pool starts threads as needed and reuses idle ones, so concurrent requests do not
     * wait on each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Both methods are called on the main thread; onException covers network errors, non-200
     * replies and unparsable bodies.
     */
    public interface HttpJSONCallBack {
        void onResponse(JSONObject response);

        void onException(Exception exception);
    }

    public interface HttpObjectCallBack {
        void onSuccess(Object object);

        void onFailed(String responseCode, String message);

        void onException(Exception e);
    }

    /** A form post answered as the reply's JSON. */
    public static void post(String url, Map<String, String> params, HttpJSONCallBack callBack) {
        send(url, params, null, null, callBack);
    }

    /** A multipart post: the form fields, and the file under the part name. */
    public static void post(String url, Map<String, String> params, String partName, File file, HttpJSONCallBack callBack) {
        send(url, params, partName, file, callBack);
    }

    /** A form post whose result is mapped to the class; failures come with their code and message. */
    public static <T> void post(String url, Map<String, String> params, final Class<T> clazz, final HttpObjectCallBack callBack) {
        send(url, params, null, null, new HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                if (SUCCESS_CODE.equals(response.getString("responseCode"))) {
                    // Only result is mapped; responseCode and message are dropped on success.
                    callBack.onSuccess(JSON.toJavaObject(response.getJSONObject("result"), clazz));
                } else {
                    callBack.onFailed(response.getString("responseCode"), response.getString("message"));
                }
            }

            @Override
            public void onException(Exception exception) {
                callBack.onException(exception);
            }
        });
    }

    private static void send(final String url, final Map<String, String> params, final String partName,
                             final File file, final HttpJSONCallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject response = JSON.parseObject(request(url, params, partName, file));
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onException(e);
                        }
                    });
                }
            }
        });
    }

    private static String request(String url, Map<String, String> params, String partName, File file) throws IOException {
        String base = AppConfigs.getBaseUrl();
        // Trailing slashes of the base and leading ones of the path are stripped so exactly one
        // slash joins them: a base ending in api// and the path /esmeter/parse4442 give
        // api/esmeter/parse4442.
        String address = base.replaceAll("/+$", "") + "/" + url.replaceAll("^/+", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        // 15 seconds to connect and 30 to read the reply; either timeout throws and reaches
        // onException.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        byte[] body;
        if (file == null) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Pairs are joined with & and URL-encoded as UTF-8, with a null value sent as
                // empty: {a: "x y", b: null} gives a=x+y&b=.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            body = form.toString().getBytes("UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        } else {
            // A random boundary, so it is unlikely to occur inside the file.
            String boundary = UUID.randomUUID().toString();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Each field is a plain text part; unlike in the form branch, its values are not
                // encoded.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + partName
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // The whole file is read into memory before sending.
            out.write(readAll(new FileInputStream(file)));
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            body = out.toByteArray();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        }
        OutputStream os = conn.getOutputStream();
        os.write(body);
        os.close();
        // Any status other than 200 is thrown as an IOException naming the code and address, so it
        // reaches onException.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + address);
        }
        return new String(readAll(conn.getInputStream()), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream; with a non-empty buffer it never returns
            // 0.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
    }
}
