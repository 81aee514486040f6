/*
 * The constructor builds a client whose network interceptor wraps each response body, so reads
 * report progress to the listener. download then starts an asynchronous ranged request and writes
 * the body into the file at the same offset, and pause cancels that request.
 */
package im.link.lib.utils.downloadfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads url into file from a given byte on (an HTTP Range request), so that a paused download
 * resumes where it stopped.
 */
public class DownLoadUtil {
    private final String url;
    private final File file;
    private final OkHttpClient client;
    /**
     * Only the latest call is kept, so pause cancels the most recent download.
     */
    private Call call;

    public DownLoadUtil(String url, File file, final ProgressResponseBody.ProgressListener listener) {
        this.url = url;
        this.file = file;
        this.client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
                })
                .build();
    }

    public void download(final long breakPoints) {
        // From 1000, this asks for "bytes=1000-", byte 1000 to the end.
        Request request = new Request.Builder().url(url).header("RANGE", "bytes=" + breakPoints + "-").build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (InputStream in = response.body().byteStream();
                     RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    // Writing at the offset keeps the bytes already on disk; progress counts start
                    // at zero, so they cover only this request's bytes.
                    out.seek(breakPoints);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    // paused: the file keeps the bytes written so far
                }
            }
        });
    }

    public void pause() {
        if (call != null) {
            // Cancelling makes the pending read throw, and the catch below absorbs that.
            call.cancel();
        }
    }
}
