/*
 * Fresco network fetcher for React images that rebuilds each request so that headers set on a
 * React image request are sent, and forbids OkHttp from storing the response in its cache. The
 * built request goes to the base class's fetchWithRequest, which runs it and reports to the image
 * pipeline callback.
 */
package im.link.lib.utils;

import android.net.Uri;
import android.os.SystemClock;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.modules.fresco.ReactNetworkImageRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ReactOkHttpNetworkFetcher extends OkHttpNetworkFetcher {
    private static final String TAG = "ReactOkHttpNetworkFetcher";

    private final OkHttpClient mOkHttpClient;
    private final Executor mCancellationExecutor;

    public ReactOkHttpNetworkFetcher(OkHttpClient okHttpClient) {
        super(okHttpClient);
        mOkHttpClient = okHttpClient;
        // Taken from the client's dispatcher, the same executor OkHttp runs its calls on.
        mCancellationExecutor = okHttpClient.dispatcher().executorService();
    }

    /**
     * A null map gives null; otherwise each key is read as a string, e.g. {Authorization: "x"}
     * gives a one-entry map.
     */
    private Map<String, String> getHeaders(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        Map<String, String> map = new HashMap<>();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            map.put(key, readableMap.getString(key));
        }
        return map;
    }

    @Override
    public void fetch(final OkHttpNetworkFetcher.OkHttpNetworkFetchState fetchState, final NetworkFetcher.Callback callback) {
        // The submit time is recorded on the fetch state before the request is built.
        fetchState.submitTime = SystemClock.elapsedRealtime();
        final Uri uri = fetchState.getUri();
        Map<String, String> headers = null;
        // Only ReactNetworkImageRequest carries headers; any other request, or missing headers,
        // falls back to an empty map.
        if (fetchState.getContext().getImageRequest() instanceof ReactNetworkImageRequest) {
            headers = getHeaders(((ReactNetworkImageRequest) fetchState.getContext().getImageRequest()).getHeaders());
        }
        if (headers == null) {
            headers = Collections.emptyMap();
        }
        final Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noStore().build())
                .url(uri.toString())
                .headers(Headers.of(headers))
                .get()
                .build();
        // The base class executes the request and delivers the response or the failure to the
        // callback.
        fetchWithRequest(fetchState, callback, request);
    }
}
