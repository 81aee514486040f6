/*
 * A new thread opens the source and copies it in 8 KB chunks to the target file. It then asks the
 * media scanner to index that file and posts a single boolean to the callback on the UI thread,
 * true only when all of this succeeded.
 */
package im.link.lib.utils.frescoimg.savetolocal;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import im.link.lib.utils.network.OkHttpClientInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves a picture (a local path or an http(s) address) into the device's pictures, named after the
 * message id, where the gallery finds it.
 */
public class SaveToLocal {

    public void SaveImageToGallery(final Activity activity, final String pathStr, final String msgid, final SaveToLocalCallback callback) {
        new Thread(() -> {
            boolean saved = false;
            try {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                String path = pathStr.matches("https?://.*") ? Uri.parse(pathStr).getPath() : pathStr;
                String name = path.substring(path.lastIndexOf('/') + 1);
                File target = new File(dir, msgid + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg"));
                try (InputStream in = open(pathStr); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                MediaScannerConnection.scanFile(activity, new String[]{target.getAbsolutePath()}, null, null);
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean result = saved;
            // Any exception leaves result false, so the callback is called once per request either
            // way.
            activity.runOnUiThread(() -> callback.callbackResult(result));
        }).start();
    }

    private InputStream open(String pathStr) throws Exception {
        if (pathStr.startsWith("http://") || pathStr.startsWith("https://")) {
            Response response = OkHttpClientInstance.getClientInstance().newCall(new Request.Builder().url(pathStr).build()).execute();
            // A non-success status closes the response and throws, and the caller's catch turns
            // that into a false result.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            return response.body().byteStream();
        }
        return Files.newInputStream(new File(pathStr.replace("file://", "")).toPath());
    }

    public interface SaveToLocalCallback {
        void callbackResult(boolean isSuccess);
    }
}
