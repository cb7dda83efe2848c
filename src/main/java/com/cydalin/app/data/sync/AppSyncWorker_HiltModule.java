/*
 * Registers the AppSyncWorker assisted factory in a multibound map of worker factories, keyed by
 * the worker's fully qualified class name, so the binding can be found by that name.
 */
package com.cydalin.app.data.sync;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface AppSyncWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.cydalin.app.data.sync.AppSyncWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(AppSyncWorker_AssistedFactory factory);
}
