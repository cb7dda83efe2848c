/*
 * Dagger factory for SafetyPolicy, which needs no dependencies. Both get() and newInstance build a
 * fresh policy with the no-argument constructor, while create() returns the single factory held in
 * InstanceHolder.
 */
package com.cydalin.app.ui.companion;

import dagger.internal.Factory;

public final class SafetyPolicy_Factory implements Factory<SafetyPolicy> {
  @Override
  public SafetyPolicy get() {
    return newInstance();
  }

  public static SafetyPolicy_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SafetyPolicy newInstance() {
    return new SafetyPolicy();
  }

  private static final class InstanceHolder {
    private static final SafetyPolicy_Factory INSTANCE = new SafetyPolicy_Factory();
  }
}
