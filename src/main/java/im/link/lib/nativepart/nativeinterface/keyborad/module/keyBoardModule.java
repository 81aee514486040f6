/*
 * Registers as "KeyBoard" and offers JavaScript one method, restore, which builds a bare
 * AlertDialog on the current activity.
 */
package im.link.lib.nativepart.nativeinterface.keyborad.module;

import android.app.AlertDialog;
import android.app.Dialog;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class keyBoardModule extends ReactContextBaseJavaModule
{

    public keyBoardModule(ReactApplicationContext reactContext){
        super(reactContext);
    }

    // Shows an empty dialog and cancels it right away.
    @ReactMethod
    public void restore(){
        Dialog dialog = new AlertDialog.Builder(getCurrentActivity()).create();
        synchronized(dialog){
            dialog.show();
        }
        // Cancel runs after show on the same dialog, so the dialog is not left open once restore
        // returns.
        dialog.cancel();
    }

    @Override
    public String getName() {
        return "KeyBoard";
    }
}
