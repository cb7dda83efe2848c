/*
 * Assisted factory type through which Hilt's WorkManager support requests AppSyncWorker instances.
 */
package com.cydalin.app.data.sync;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface AppSyncWorker_AssistedFactory extends WorkerAssistedFactory<AppSyncWorker> {
}
