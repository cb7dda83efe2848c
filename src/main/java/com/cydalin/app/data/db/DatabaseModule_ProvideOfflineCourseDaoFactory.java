/*
 * Supplies an OfflineCourseDao on demand: get() asks the stored provider for the AppDatabase and
 * hands it to the static provide method, which delegates to the DatabaseModule singleton.
 */
package com.cydalin.app.data.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideOfflineCourseDaoFactory implements Factory<OfflineCourseDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideOfflineCourseDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public OfflineCourseDao get() {
    return provideOfflineCourseDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideOfflineCourseDaoFactory create(
      Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideOfflineCourseDaoFactory(dbProvider);
  }

  public static OfflineCourseDao provideOfflineCourseDao(AppDatabase db) {
    // checkNotNullFromProvides throws if the module returns null, so callers never receive a null
    // DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideOfflineCourseDao(db));
  }
}
