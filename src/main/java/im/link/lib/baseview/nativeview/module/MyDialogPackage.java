/*
 * Registers the MyDialog native module with React Native. Each call to createNativeModules builds
 * one new MyDialogModule for the given context, and createViewManagers supplies no view managers.
 */
package im.link.lib.baseview.nativeview.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyDialogPackage implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(
            ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new MyDialogModule(reactContext));
        return modules;
    }

}
