/*
 * Forwards AppSyncWorker creation to AppSyncWorker_Factory, adding the runtime Context and
 * WorkerParameters to the injected dependencies that the delegate holds.
 */
package com.cydalin.app.data.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class AppSyncWorker_AssistedFactory_Impl implements AppSyncWorker_AssistedFactory {
  private final AppSyncWorker_Factory delegateFactory;

  AppSyncWorker_AssistedFactory_Impl(AppSyncWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public AppSyncWorker create(Context appContext, WorkerParameters workerParams) {
    // Both runtime arguments pass through unchanged.
    return delegateFactory.get(appContext, workerParams);
  }

  public static Provider<AppSyncWorker_AssistedFactory> create(
      AppSyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new AppSyncWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Builds the same kind of wrapper as create() but returns it as dagger.internal.Provider rather
   * than javax.inject.Provider.
   */
  public static dagger.internal.Provider<AppSyncWorker_AssistedFactory> createFactoryProvider(
      AppSyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new AppSyncWorker_AssistedFactory_Impl(delegateFactory));
  }
}
