/*
 * Supplies an OfflineVideoDao on demand: get() asks the stored provider for the AppDatabase and
 * hands it to the static provide method, which delegates to the DatabaseModule singleton.
 */
package com.cydalin.app.data.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideOfflineVideoDaoFactory implements Factory<OfflineVideoDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideOfflineVideoDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public OfflineVideoDao get() {
    return provideOfflineVideoDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideOfflineVideoDaoFactory create(
      Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideOfflineVideoDaoFactory(dbProvider);
  }

  public static OfflineVideoDao provideOfflineVideoDao(AppDatabase db) {
    // checkNotNullFromProvides throws on a null module result, so callers never see a null DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideOfflineVideoDao(db));
  }
}
