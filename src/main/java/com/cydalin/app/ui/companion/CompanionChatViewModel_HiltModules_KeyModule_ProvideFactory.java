/*
 * Dagger factory that supplies the constant true from
 * CompanionChatViewModel_HiltModules.KeyModule.provide, and get() returns it boxed as a Boolean.
 */
package com.cydalin.app.ui.companion;

import dagger.internal.Factory;

public final class CompanionChatViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CompanionChatViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CompanionChatViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Java initializes this holder only on the first create() call, and only once, so all callers
   * share one factory object.
   */
  private static final class InstanceHolder {
    private static final CompanionChatViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CompanionChatViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
