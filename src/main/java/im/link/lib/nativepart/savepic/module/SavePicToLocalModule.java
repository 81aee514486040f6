/*
 * Exposes image saving to JavaScript as a React Native native module. saveToGallery hands the path
 * and message id to SaveToLocal along with the current activity. When SaveToLocal reports back,
 * the outcome goes to the JavaScript callback as a map holding one boolean, "result".
 */
package im.link.lib.nativepart.savepic.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import im.link.lib.utils.frescoimg.savetolocal.SaveToLocal;

/** * 保存照片到本地 */
public class SavePicToLocalModule extends ReactContextBaseJavaModule {

    public SavePicToLocalModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this exact name, so renaming it breaks every caller
        // on the JS side.
        return "SavePicToLocalModule";
    }

    /** * 保存图片到相册 */
    @ReactMethod
    public void saveToGallery(String pathStr, String msgid, final Callback call) {
        // The reply comes asynchronously, through SaveToLocal's callback, and not when this method
        // returns.
        new SaveToLocal().SaveImageToGallery(getCurrentActivity(),pathStr,msgid, new SaveToLocal.SaveToLocalCallback() {
            @Override
            public void callbackResult(boolean isSuccess) {
                try {
                    WritableMap map = Arguments.createMap();
                    map.putBoolean("result", isSuccess);
                    call.invoke(map);
                } catch (Exception e) {
                    // If building or sending the success map throws, this branch still tries to
                    // answer JavaScript, reporting result false.
                    WritableMap map = Arguments.createMap();
                    map.putBoolean("result", false);
                    call.invoke(map);
                }
            }
        });
    }

    /** * 保存图片到指定目录（空实现） */
    @ReactMethod
    public void saveToPath(String pathStr, String msgid, String dir, final Callback call) {
    }

}
