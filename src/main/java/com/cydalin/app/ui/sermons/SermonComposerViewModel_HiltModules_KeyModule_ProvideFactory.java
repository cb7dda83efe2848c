/*
 * Wraps KeyModule.provide, which always returns true, as a Factory of Boolean that every caller of
 * create shares.
 */
package com.cydalin.app.ui.sermons;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class SermonComposerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive result into a Boolean to satisfy the Factory interface.
    return provide();
  }

  public static SermonComposerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SermonComposerViewModel_HiltModules.KeyModule.provide();
  }

  // Holder idiom: INSTANCE is built when create() first touches this class, once, under the JVM's
  // class-initialization lock.
  private static final class InstanceHolder {
    private static final SermonComposerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SermonComposerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
