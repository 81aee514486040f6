/*
 * The whole file is held in memory as one byte array and posted raw to the image server's upload
 * address. A successful status passes the body text to onResponse, and anything else goes to
 * onFailure, both on OkHttp's callback thread.
 */
package im.link.lib.utils.upload;

import im.link.lib.utils.network.OkHttpClientInstance;
import im.link.lib.utils.network.urls.FranchiserConst;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads an image file to the image server, as UploadUtil does for bytes, and hands the server's
 * answer to the ResponseInterface.
 */
public class UploadImageUtil {
    private final ResponseInterface responseInterface;

    public UploadImageUtil(ResponseInterface responseInterface) {
        this.responseInterface = responseInterface;
    }

    /**
     * Reads the file here (an unreadable file throws) and sends it in the background.
     */
    public void uploadImage(String path) throws IOException {
        byte[] data = Files.readAllBytes(new File(path).toPath());
        Request request = new Request.Builder()
                .url(FranchiserConst.Zimg_url + "upload")
                .header("Content-Type", "jpeg")
                .post(RequestBody.create(null, data))
                .build();
        // getClientInstance can throw a GeneralSecurityException, which is rethrown as IOException
        // so callers handle a single checked type.
        try {
            OkHttpClientInstance.getClientInstance().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    responseInterface.onFailure();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status is reported as a failure without reading the body.
                    if (response.isSuccessful()) {
                        responseInterface.onResponse(response.body().string());
                    } else {
                        responseInterface.onFailure();
                    }
                    // Closing after string() has no further effect, but it covers the failure
                    // branch, which never reads the body.
                    response.close();
                }
            });
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public interface ResponseInterface {
        void onResponse(String result);

        void onFailure();
    }
}
