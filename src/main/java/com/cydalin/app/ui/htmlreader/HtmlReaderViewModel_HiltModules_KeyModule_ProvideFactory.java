/*
 * Exposes KeyModule's constant true as a Dagger Factory of Boolean, shared through one lazily
 * created instance.
 */
package com.cydalin.app.ui.htmlreader;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class HtmlReaderViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static HtmlReaderViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialized only on first access here, so the JVM creates INSTANCE
    // exactly once, under its class-initialization lock.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HtmlReaderViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final HtmlReaderViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HtmlReaderViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
