/*
 * Supplies an OfflineRoutineDao when requested: get() takes the AppDatabase from the held provider
 * and passes it to the static provide method, which forwards to the DatabaseModule singleton.
 */
package com.cydalin.app.data.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideOfflineRoutineDaoFactory implements Factory<OfflineRoutineDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideOfflineRoutineDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public OfflineRoutineDao get() {
    return provideOfflineRoutineDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideOfflineRoutineDaoFactory create(
      Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideOfflineRoutineDaoFactory(dbProvider);
  }

  public static OfflineRoutineDao provideOfflineRoutineDao(AppDatabase db) {
    // If the module returns null, checkNotNullFromProvides throws instead of returning it.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideOfflineRoutineDao(db));
  }
}
