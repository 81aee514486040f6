/*
 * Lets JS switch the API address set at runtime: the version string becomes
 * FranchiserConst.developeType, setUrls recomputes the addresses, and the resulting API_ROOT is
 * logged.
 */
package im.link.lib.nativepart.urlsetter;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import im.link.lib.utils.LogUtil;
import im.link.lib.utils.network.urls.FranchiserConst;

/**
 * 地址动态设置
 *
 */
public class UrlSetterModule extends ReactContextBaseJavaModule {

    public UrlSetterModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "UrlSetterModule";
    }

    @ReactMethod
    public void setUrlByVersion(String version){
        // Integer.parseInt throws NumberFormatException on non-numeric input, and developeType
        // then stays unchanged; setUrls must run after this assignment to pick up the new type.
        FranchiserConst.developeType = Integer.parseInt(version);
        FranchiserConst.setUrls();
        LogUtil.d("v="+FranchiserConst.API_ROOT);
    }
}
