/*
 * Lets JavaScript set the uid and sid held on the shared SESSION instance, so native code that
 * reads that instance sees values pushed from the JS side.
 */
package im.link.lib.nativepart.session;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import im.link.lib.base.SESSION;

public class SessionModule extends  ReactContextBaseJavaModule {

    public SessionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SessionModule";
    }


    @ReactMethod
    public void setSession(String uid , String sid) {
        // Both fields are overwritten as given, with no null or empty check.
        SESSION.getInstance().uid = uid;
        SESSION.getInstance().sid = sid;
    }



}
