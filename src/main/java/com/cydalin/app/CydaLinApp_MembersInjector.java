/*
 * Fills the application object's HiltWorkerFactory field. injectMembers takes a factory from the
 * held provider and passes it to the static setter, which assigns the field.
 */
package com.cydalin.app;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CydaLinApp_MembersInjector implements MembersInjector<CydaLinApp> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  public CydaLinApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<CydaLinApp> create(
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new CydaLinApp_MembersInjector(workerFactoryProvider);
  }

  @Override
  public void injectMembers(CydaLinApp instance) {
    // The provider is queried on every call. The field is written directly, so it must be visible
    // within this package.
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  public static void injectWorkerFactory(CydaLinApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
