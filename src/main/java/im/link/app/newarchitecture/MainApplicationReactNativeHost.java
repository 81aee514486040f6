/*
 * Configures the React Native host for the new architecture: it supplies autolinked packages, a
 * TurboModule delegate builder taken from the app's own delegate class, and a JSI module package
 * that creates the Fabric UI manager. When React asks for JSI modules, it gets a single UIManager
 * spec. That spec's provider fills one ComponentFactory with core and app components, wraps the
 * instance manager's view managers in a registry, and hands both to the Fabric provider.
 */
package im.link.app.newarchitecture;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.fabric.ReactNativeConfig;
import com.facebook.react.uimanager.ViewManagerRegistry;

import im.link.app.newarchitecture.components.MainComponentsRegistry;
import im.link.app.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;

import java.util.ArrayList;
import java.util.List;

public class MainApplicationReactNativeHost extends ReactNativeHost {
  public MainApplicationReactNativeHost(Application application) {
    super(application);
  }

  @Override
  public boolean getUseDeveloperSupport() {
    // Returning a constant false keeps developer support, such as the dev menu, off for every
    // build of this host.
    return false;
  }

  @Override
  protected List<ReactPackage> getPackages() {
    // Packages come from the autolinking-generated PackageList, so a library absent from that
    // generated list contributes no modules here.
    return new PackageList(this).getPackages();
  }

  @Override
  protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
    return new MainApplicationTurboModuleManagerDelegate.Builder();
  }

  @Override
  protected JSIModulePackage getJSIModulePackage() {
    return new JSIModulePackage() {
      @Override
      public List<JSIModuleSpec> getJSIModules(ReactApplicationContext reactApplicationContext, JavaScriptContextHolder jsContext) {
        final List<JSIModuleSpec> specs = new ArrayList<>();

        // Here we provide the Fabric UIManager specs
        specs.add(
          new JSIModuleSpec() {
            @Override
            public JSIModuleType getJSIModuleType() { return JSIModuleType.UIManager; }

            @Override
            public JSIModuleProvider<UIManager> getJSIModuleProvider() {
              // Core components are registered before the app's own components, and both go into
              // the one factory that the Fabric provider receives. The provider is built only
              // after both registrations have run.
              final ComponentFactory componentFactory = new ComponentFactory();
              CoreComponentsRegistry.register(componentFactory);
              MainComponentsRegistry.register(componentFactory);
              // getOrCreateViewManagers builds the view managers of every package for this
              // context, so Fabric can look them up through this registry.
              ReactInstanceManager reactInstanceManager = getReactInstanceManager();
              ViewManagerRegistry viewManagerRegistry =
                new ViewManagerRegistry(
                    reactInstanceManager.getOrCreateViewManagers(reactApplicationContext));

              return new FabricJSIModuleProvider(
                reactApplicationContext, componentFactory, ReactNativeConfig.DEFAULT_CONFIG, viewManagerRegistry);
            }
          }
        );

        return specs;
      }
    };
  }

  @Override
  protected String getJSMainModuleName() {
    // The JavaScript entry module is named "index", so renaming the entry file means changing this
    // string too.
    return "index";
  }
}
