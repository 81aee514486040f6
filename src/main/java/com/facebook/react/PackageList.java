package com.facebook.react;

import android.app.Application;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;
import com.theweflex.react.WeChatPackage;

import im.link.lib.utils.ReactOkHttpNetworkFetcher;
import im.link.lib.utils.network.OkHttpClientInstance;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The packages of React Native and of the autolinked libraries, as React Native's autolinking
 * writes this class.
 */
public class PackageList {
    private final MainPackageConfig mConfig;

    public PackageList(ReactNativeHost reactNativeHost) {
        this(reactNativeHost.getApplication());
    }

    public PackageList(Application application) {
        this.mConfig = imageConfig(application);
    }

    /**
     * Fresco fetches images with the code's own image client (pool of 10 connections).
     */
    private static MainPackageConfig imageConfig(Application application) {
        try {
            return new MainPackageConfig.Builder().setFrescoConfig(ImagePipelineConfig.newBuilder(application)
                    .setNetworkFetcher(new ReactOkHttpNetworkFetcher(OkHttpClientInstance.getClientInstanceByPool(10)))
                    .build()).build();
        } catch (Exception e) {
            return null;
        }
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new MainReactPackage(mConfig),
                new WeChatPackage()
        ));
    }
}
