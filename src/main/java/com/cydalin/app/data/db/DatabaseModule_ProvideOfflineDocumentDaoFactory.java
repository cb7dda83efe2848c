/*
 * Supplies an OfflineDocumentDao when requested: get() fetches the AppDatabase from the held
 * provider and passes it to the static provide method, which forwards to the DatabaseModule
 * singleton.
 */
package com.cydalin.app.data.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideOfflineDocumentDaoFactory implements Factory<OfflineDocumentDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideOfflineDocumentDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public OfflineDocumentDao get() {
    return provideOfflineDocumentDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideOfflineDocumentDaoFactory create(
      Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideOfflineDocumentDaoFactory(dbProvider);
  }

  public static OfflineDocumentDao provideOfflineDocumentDao(AppDatabase db) {
    // A null result from the module makes checkNotNullFromProvides throw rather than hand out a
    // null DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideOfflineDocumentDao(db));
  }
}
