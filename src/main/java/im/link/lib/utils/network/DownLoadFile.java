/*
 * Downloads a file in the background through the shared client and writes it under a fixed temp
 * name in the given directory. The method returns as soon as the call is queued, and the body is
 * then streamed on OkHttp's callback thread. After a full copy and flush, the 'isHadTemp' flag in
 * the 'UpdateBundle' preferences is set, so a reader can tell a finished temp file exists. On a
 * read or write error the temp file is deleted and this call leaves the flag alone.
 */
package im.link.lib.utils.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadFile {


    /**
     * @param context
     * @param url         下载文件url
     * @param destFileDir 本地存储文件目录
     */
    public static void downloadBundleAsyn(final Context context, final String url, final String destFileDir) {


        // A malformed url throws here, outside the try, and none of the catches below handle it.
        Request request = new Request.Builder().url(url).build();
        try {
            // The checked exceptions caught below can only come from building the shared client;
            // once the call is queued, failures reach the callback instead.
            OkHttpClientInstance.getClientInstance().newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // A non-2xx reply writes nothing and leaves the flag alone; closing the
                    // response releases its connection.
                    if (!response.isSuccessful()) {
                        response.close();
                        return;
                    }
                    byte[] buf = new byte[2048];

                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {

                        is = response.body().byteStream();
                        // Every download goes to the same name, and opening the stream truncates
                        // any earlier temp file there.
                        File file = new File(destFileDir, "index.android.bundle.temp");

                        fos = new FileOutputStream(file);
                        while (true) {
                            int read = is.read(buf);
                            // A read of -1 marks the end of the body.
                            if (read == -1) {
                                break;
                            }
                            fos.write(buf, 0, read);
                        }
                        fos.flush();
                        // 下载完成后操作标志位
                        SharedPreferences sp = context.getSharedPreferences("UpdateBundle", Context.MODE_PRIVATE);
                        // The flag is written only after the full copy and flush, and commit
                        // writes it to disk before returning.
                        SharedPreferences.Editor editor = sp.edit();
                        synchronized (editor) {
                            editor.putBoolean("isHadTemp", true);
                            editor.commit();
                        }

                    } catch (IOException e) {
                        // Removes the partial file so a cut-off download is never left under the
                        // temp name.
                        new File(destFileDir, "index.android.bundle.temp").delete();
                    } finally {

                        // Each stream is closed in its own try so that a failure closing one still
                        // lets the other close; close errors are ignored.
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            });
        } catch (NoSuchAlgorithmException e) {
            // If the client can't be built, the trace is printed and no request is sent.
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

}
