/*
 * Supplies ReaderPreferences instances to Dagger. The factory keeps only a Context provider, and
 * get() resolves a Context from it and passes it through newInstance to the constructor.
 */
package com.cydalin.app.data.local;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReaderPreferences_Factory implements Factory<ReaderPreferences> {
  private final Provider<Context> contextProvider;

  public ReaderPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ReaderPreferences get() {
    // Each call yields a separate ReaderPreferences, and this factory keeps no instance.
    return newInstance(contextProvider.get());
  }

  public static ReaderPreferences_Factory create(Provider<Context> contextProvider) {
    return new ReaderPreferences_Factory(contextProvider);
  }

  public static ReaderPreferences newInstance(Context context) {
    return new ReaderPreferences(context);
  }
}
