/*
 * Binds a ComponentFactory to the app's native component registry. The static block loads
 * fabricjni before any instance exists, so the constructor can call the native initHybrid; the
 * HybridData it returns keeps the native peer tied to this Java object.
 */
package im.link.app.newarchitecture.components;

import com.facebook.jni.HybridData;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

public class MainComponentsRegistry {
  private final HybridData mHybridData;

  static {
    SoLoader.loadLibrary("fabricjni");
  }

  private MainComponentsRegistry(ComponentFactory componentFactory) {
    mHybridData = initHybrid(componentFactory);
  }

  public static MainComponentsRegistry register(ComponentFactory componentFactory) {
    return new MainComponentsRegistry(componentFactory);
  }

  private native HybridData initHybrid(ComponentFactory componentFactory);
}
