/*
 * Runs the map server calls on one shared OkHttpClient and keeps string settings in a private
 * SharedPreferences file. updateLicense, checkMapVersion and uploadStatistic each build a request
 * and pass it to enqueue together with a ResponseReader that turns a successful response into one
 * String. enqueue reports that String through onSuccess and every failure through onError, using
 * -1 when there is no HTTP code. Callbacks run on OkHttp's background thread, except the early
 * onError calls for a bad url, which run on the caller's thread.
 */
package com.zalvania.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 地图服务器的授权、地图数据、统计接口和本地键值存储
 */
public class HttpHandler {

    public interface XUtils3Callback<T> {
        void onSuccess(T result);

        void onError(String error, Integer code);
    }

    private static final String PREFERENCES = "BRTMapSDK";

    private static OkHttpClient client;

    /**
     * Synchronized so that concurrent first calls create a single client; enqueue calls this
     * first, so no caller has to.
     */
    public static synchronized void XUtils3init() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
    }

    public static String getLocalValue(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void saveLocalValue(Context context, String key, String value) {
        // apply updates memory at once, so getLocalValue sees the value right away, and writes to
        // disk in the background.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * 获取建筑授权：应答为{"success":true,"license":"..."}
     */
    public static void updateLicense(String url, String bdid, String appkey, final XUtils3Callback<String> callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse gives null for a malformed url, which is reported with code -1 before any
        // request is made.
        if (httpUrl == null) {
            callback.onError("invalid url: " + url, -1);
            return;
        }
        HttpUrl request = httpUrl.newBuilder().addQueryParameter("buildingID", bdid)
                .addQueryParameter("appkey", appkey).build();
        enqueue(new Request.Builder().url(request).get().build(), callback, new ResponseReader() {
            @Override
            public String read(Response response) throws Exception {
                JSONObject json = new JSONObject(response.body().string());
                // A 200 answer with success false still ends in onError, carrying the server's msg
                // and code 200; a missing license field makes getString throw, which takes the
                // same path.
                if (!json.optBoolean("success")) {
                    throw new Exception(json.optString("msg", "license refused"));
                }
                return json.getString("license");
            }
        });
    }

    /**
     * 检查并下载地图数据：应答为zip(解压到rootDir)，头部version为新版本号
     */
    public static void checkMapVersion(String url, final String rootDir, String bdid, String appkey, String license,
                                       String oldVersion, final XUtils3Callback<String> callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onError("invalid url: " + url, -1);
            return;
        }
        HttpUrl request = httpUrl.newBuilder().addQueryParameter("buildingID", bdid)
                .addQueryParameter("appkey", appkey).addQueryParameter("license", license)
                .addQueryParameter("version", oldVersion).build();
        enqueue(new Request.Builder().url(request).get().build(), callback, new ResponseReader() {
            @Override
            public String read(Response response) throws Exception {
                ZipInputStream zip = new ZipInputStream(response.body().byteStream());
                try {
                    // The trailing separator keeps a sibling folder from passing the prefix test:
                    // with root /data/map/, an entry that resolves to /data/map2/x fails, as does
                    // one that uses ../ to leave root.
                    String root = new File(rootDir).getCanonicalPath() + File.separator;
                    for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                        File file = new File(rootDir, entry.getName());
                        if (!(file.getCanonicalPath() + File.separator).startsWith(root)) {
                            throw new IOException("invalid zip entry: " + entry.getName());
                        }
                        if (entry.isDirectory()) {
                            file.mkdirs();
                        } else {
                            // Zip files need not list parent folders before their files, so each
                            // file's parent is created here.
                            file.getParentFile().mkdirs();
                            // copy closes only the file stream; the zip stream stays open for the
                            // next entry.
                            copy(zip, new FileOutputStream(file));
                        }
                    }
                } finally {
                    zip.close();
                }
                // OkHttp returns null when the header is absent, and that null is what onSuccess
                // receives.
                return response.header("version");
            }
        });
    }

    /**
     * 上报统计数据(表单data、t)
     */
    public static void uploadStatistic(String url, String data, String t, XUtils3Callback<String> callback) {
        // Catches both a null and an empty url before FormBody and the request builder see it.
        if (TextUtils.isEmpty(url)) {
            callback.onError("no statistic url", -1);
            return;
        }
        FormBody body = new FormBody.Builder().add("data", data).add("t", t).build();
        enqueue(new Request.Builder().url(url).post(body).build(), callback, new ResponseReader() {
            @Override
            public String read(Response response) throws Exception {
                return response.body().string();
            }
        });
    }

    private interface ResponseReader {
        String read(Response response) throws Exception;
    }

    private static void enqueue(Request request, final XUtils3Callback<String> callback, final ResponseReader reader) {
        XUtils3init();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // For a non-2xx answer the body is closed unread and the code goes to onError; for
                // example, 404 gives "HTTP CODE: 404" and 404.
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onError("HTTP CODE: " + response.code(), response.code());
                    return;
                }
                String result;
                try {
                    result = reader.read(response);
                } catch (Exception e) {
                    callback.onError(e.getMessage(), response.code());
                    return;
                }
                // onSuccess sits outside the try, so an exception thrown by the caller's own
                // handler is not turned into an onError call.
                callback.onSuccess(result);
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // out is closed even when reading or writing fails; in is left for the caller to
            // close.
            out.close();
        }
    }
}
