package im.link.lib.utils.upload.module;

import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import im.link.lib.utils.network.urls.FranchiserConst;
import im.link.lib.utils.upload.UploadImageUtil;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 上传图片模块
 */
public class UploadImgModule extends ReactContextBaseJavaModule {

    public UploadImgModule(ReactApplicationContext reactContext) {
        super(reactContext);
   }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, for example as NativeModules.UploadImg.
        return "UploadImg";
    }

    /**
     * Returns nothing; the result arrives only through the callback, which React Native lets each
     * call invoke once.
     */
    @ReactMethod
    public void uploadImg(String path,final Callback callback) {
        // The listener is built before the upload starts so that both the reply and failure paths
        // can reach the callback.
        UploadImageUtil uploadUtil=new UploadImageUtil(new UploadImageUtil.ResponseInterface() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    WritableMap nativeMap = Arguments.createMap();
                    nativeMap.putBoolean("ret", true);
                    nativeMap.putString("url", FranchiserConst.Zimg_url+object.optJSONObject("info").optString("md5"));
                    callback.invoke(nativeMap);
                }catch (Exception e){
                    WritableMap nativeMap2 = Arguments.createMap();
                    nativeMap2.putBoolean("ret", false);
                    callback.invoke(nativeMap2);
                }
            }

            @Override
            public void onFailure() {
                WritableMap nativeMap2 = Arguments.createMap();
                nativeMap2.putBoolean("ret", false);
                callback.invoke(nativeMap2);
            }
        });
        try {
            uploadUtil.uploadImage(path.replace("file://",""));
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException thrown by uploadImage itself is also reported to JavaScript as ret
            // false.
            WritableMap nativeMap2 = Arguments.createMap();
            nativeMap2.putBoolean("ret", false);
            callback.invoke(nativeMap2);
        }

    }
    public byte[] base64ToBitmap(String base64Data) {
        // Uses DEFAULT flags; bad base64 input makes Base64.decode throw IllegalArgumentException,
        // which is not caught here.
        return   Base64.decode(base64Data, Base64.DEFAULT);
    }

}
