/*
 * Sends one HTTP request and hands its result to a listener. A caller registers either a string
 * listener or a JSON listener, and can show a progress dialog. It then calls one of the get or
 * post helpers, which builds a Request and queues it with this object as the OkHttp callback. On
 * completion the dialog is dismissed and the body is decoded (platform default or GBK). The string
 * listener gets that text directly, while the JSON listener gets it parsed by Gson into the
 * registered Type. Listeners run on OkHttp's callback thread, and they must be registered before
 * the request is sent, since the callback reads the fields when the reply arrives.
 */
package im.link.lib.utils.network;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;

import im.link.lib.baseview.nativeview.loading.MyProgressDialog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpBase<T> implements Callback {


    /**
     * When both listeners are set, this one gets every result and the JSON listener is skipped.
     */
    private OkHttpBaseCallback baseCallback;
    private OkHttpJsonCallback<T> jsonCallback;
    private Type type;

    /**
     * Replaced by each get or post call.
     */
    private Request request;
    /**
     * Stays null unless setProgress was called.
     */
    private MyProgressDialog md;
    /**
     * Once turned on it stays on, because the overloads without the flag don't reset it.
     */
    private boolean isGBK = false;

    public void addResponseLis(OkHttpBaseCallback lis) {

        this.baseCallback = lis;
    }

    public void addResponseLis(OkHttpBaseCallback lis, boolean isGBK) {

        this.baseCallback = lis;
        this.isGBK = isGBK;
    }

    public void addResponseLisForJson(OkHttpJsonCallback<T> lis, Type type) {

        this.jsonCallback = lis;
        this.type = type;
    }

    public void addResponseLisForJson(OkHttpJsonCallback<T> lis, Type type, boolean isGBK) {

        this.jsonCallback = lis;
        this.type = type;
        this.isGBK = isGBK;
    }


    public void get(String url) throws CertificateException, NoSuchAlgorithmException,
            KeyStoreException, IOException, KeyManagementException {

        request = new Request.Builder().url(url).build();
        execute(request);
    }

    public void get(String url, Map<String, String> paramsMap) throws CertificateException, NoSuchAlgorithmException,
            KeyStoreException, IOException, KeyManagementException {

        if (paramsMap != null) {

            int i = 0;
            for (String key : paramsMap.keySet()) {

                if (i == 0) {

                    url += ("?" + key + "=" + URLEncoder.encode(String.valueOf(paramsMap.get(key)), "UTF-8"));
                } else {

                    url += ("&" + key + "=" + URLEncoder.encode(String.valueOf(paramsMap.get(key)), "UTF-8"));
                }
                i++;
            }
        }

        request = new Request.Builder().url(url).build();
        execute(request);
    }

    /**
     * Sends a POST with an empty form body.
     */
    public void post(String url) throws CertificateException, NoSuchAlgorithmException,
            KeyStoreException, IOException, KeyManagementException {

        FormBody.Builder builder = new FormBody.Builder();
        request = new Request.Builder().url(url).post(builder.build()).build();
        execute(request);
    }

    public void post(String url, Map<String, String> paramsMap) throws CertificateException, NoSuchAlgorithmException,
            KeyStoreException, IOException, KeyManagementException {


        FormBody.Builder builder = new FormBody.Builder();

        if (paramsMap != null && paramsMap.size() > 0) {

            for (String key : paramsMap.keySet()) {

                builder.add(key, paramsMap.get(key));
            }
        }

        request = new Request.Builder().url(url).post(builder.build()).build();
        execute(request);
    }

    public void post(String url, Headers headers, RequestBody body) throws CertificateException, NoSuchAlgorithmException,
            KeyStoreException, IOException, KeyManagementException {

        // The given headers replace any the builder already had.
        request = new Request.Builder().url(url).headers(headers).post(body).build();
        execute(request);
    }

    public void postJson(String url, String json) throws CertificateException, NoSuchAlgorithmException,
            KeyStoreException, IOException, KeyManagementException {


        // The body string is encoded with the charset named in this media type.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        request = new Request.Builder().url(url).post(body).build();
        execute(request);
    }

    public void execute(Request request) throws CertificateException, NoSuchAlgorithmException,
            KeyStoreException, KeyManagementException, IOException {

        Call call = OkHttpClientInstance.getClientInstance().newCall(request);

        call.enqueue(this);

    }

    /**
     * Uses a new client built with OkHttp defaults on each call, so none of the shared client's
     * timeouts or SSL socket factory apply.
     */
    public void execute2(Request request) throws CertificateException, NoSuchAlgorithmException,
            KeyStoreException, KeyManagementException, IOException {

        OkHttpClient client2 = new OkHttpClient.Builder().build();

        Call call = client2.newCall(request);

        call.enqueue(this);

    }

    /**
     * Errors go to the string listener if one is set, and to the JSON listener otherwise.
     */
    @Override
    public void onFailure(Call call, IOException e) {

        if (md != null) {
            md.dismiss();
        }

        if (baseCallback != null) {

            baseCallback.onFailure(e);
        } else {

            if (jsonCallback != null) {

                jsonCallback.onFailure(e);
            }
        }
    }

    /**
     * The HTTP status is not checked, so an error reply's body reaches the listener like a good
     * one.
     */
    @Override
    public void onResponse(Call call, Response response) {

        if (md != null) {
            md.dismiss();
        }

        try {
            OkHttpStreamToString stream = new OkHttpStreamToString(response.body().byteStream());

            if (baseCallback != null) {

                if (!isGBK) {
                    baseCallback.onResponse(stream.getString());
                } else {

                    baseCallback.onResponse(stream.getStringGBK());
                }
            } else {
                // If a JSON listener is set but no Type was given, no listener hears about this
                // response.
                if (jsonCallback != null && type != null) {

                    T t = null;

                    Gson gson = new Gson();

                    // Any parse error is wrapped as an IOException and reported as a failure. An
                    // empty body makes Gson return null, which is then passed to onResponse.
                    try {
                        t = !isGBK ? gson.fromJson(stream.getString(), type)
                                : gson.fromJson(stream.getStringGBK(), type);
                    } catch (Exception e) {
                        jsonCallback.onFailure(new IOException(e));
                        return;
                    }

                    jsonCallback.onResponse(t);
                }

            }

        } catch (IOException e) {
            // A failed body read is routed the same way as a network failure.
            if (baseCallback != null) {

                baseCallback.onFailure(e);
            } else {

                if (jsonCallback != null) {

                    jsonCallback.onFailure(e);
                }
            }
        } finally {
            // Runs on every path, including the early return after a parse error, so the
            // connection is always released.
            response.close();
        }
    }

    /**
     * 加入进度条
     */
    public void setProgress(Context context, String title) {

        // Measures the screen in pixels and passes the size to the dialog. Call this before
        // sending, so the dialog is set when the callback dismisses it.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int widthPx = dm.widthPixels;
        int heigthPx = dm.heightPixels;

        md = new MyProgressDialog(context, title, widthPx, heigthPx);
        // Tapping outside closes the dialog but does not cancel the request.
        md.setCanceledOnTouchOutside(true);
        md.show();
    }
}
