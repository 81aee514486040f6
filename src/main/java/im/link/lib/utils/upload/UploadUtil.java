/*
 * Posts raw image bytes, given at construction, to Zimg_url plus "upload" over a single
 * URLConnection, reads the whole reply as text and reports through an optional UploadImgInterface.
 * The call blocks on the calling thread until the reply is read. Only a JSON reply whose "ret" is
 * true reaches onSuccess, with a map holding ret and the md5 from "info". I/O and JSON errors go
 * to onFail, and with a null callback the reply is read but ignored.
 */
package im.link.lib.utils.upload;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import im.link.lib.utils.LogUtil;
import im.link.lib.utils.network.urls.FranchiserConst;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtil {
    private OutputStream outStream;
    /**
     * Never cleared, so one instance should serve a single upload; a second call would append the
     * new reply after the old text.
     */
    private StringBuilder result = new StringBuilder();
    private BufferedReader in;
    private byte[] PostData;
    private UploadImgInterface imgInterface;

    public UploadUtil(byte[] PostData, UploadImgInterface imgInterface) {
        this.PostData = PostData;
        this.imgInterface = imgInterface;
    }

    /**
     * 将图片数据上传到图片服务器，结果通过回调返回
     */
    public void upLoadImg() {
        URL url = null;
        try {
            // Zimg_url ends with "/", so the endpoint becomes the base followed directly by
            // "upload".
            url = new URL(FranchiserConst.Zimg_url + "upload");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            URLConnection connection = url.openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            connection.setRequestProperty("Content-Type", "jpeg");
            // Must be set before getOutputStream; for an http URL enabling output turns the
            // request into a POST.
            connection.setDoOutput(true);
            connection.setDoInput(true);

            outStream = connection.getOutputStream();
            // The bytes go out as the whole body, with no multipart wrapping or field name.
            outStream.write(PostData); //关键点：写入http 请求正文
            outStream.flush();
            // Closing the body stream before getInputStream ensures the request is complete before
            // the reply is read.
            outStream.close();

            in = new BufferedReader(new InputStreamReader(connection
                    .getInputStream()));
            String line;
            //读取返回结果
            while ((line = in.readLine()) != null) {
                result.append(line);
            }
            in.close();

            if (this.imgInterface != null) {

                JSONObject jo = new JSONObject(result.toString());
                LogUtil.d("jo=" + result.toString());
                // optBoolean yields false when "ret" is missing or not a boolean, so such replies
                // go to onFail.
                if (jo.optBoolean("ret")) {
                    WritableMap nativeMap = Arguments.createMap();
                    nativeMap.putBoolean("ret", jo.optBoolean("ret"));
                    // A reply with ret true must also carry an "info" object; its md5 is the only
                    // value passed on besides ret.
                    nativeMap.putString("md5", jo.optJSONObject("info").optString("md5"));
                    this.imgInterface.onSuccess(nativeMap);
                } else {
                    this.imgInterface.onFail();

                }
            }


        } catch (IOException e) {
            // IOException covers connect, write and read failures; the JSONException branch below
            // covers a reply that is not a JSON object.
            if (this.imgInterface != null) {
                this.imgInterface.onFail();
            }

        } catch (JSONException e) {
            if (this.imgInterface != null) {
                this.imgInterface.onFail();
            }
        }

    }

    /**
     * onSuccess gets a map with "ret" and "md5"; onFail carries no detail about the cause.
     */
    public interface UploadImgInterface {
        void onSuccess(WritableMap object);

        void onFail();
    }

}
