/*
 * Dagger factory that supplies the true flag from AulaViewModel_HiltModules.KeyModule.provide, and
 * get() boxes it as a Boolean.
 */
package com.cydalin.app.ui.aula;

import dagger.internal.Factory;

public final class AulaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AulaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AulaViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Java initializes this holder class only on the first create() call, and only once, so every
   * caller gets the same factory.
   */
  private static final class InstanceHolder {
    private static final AulaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AulaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
