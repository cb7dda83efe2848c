/*
 * Supplies an OfflineLessonDao on demand: get() obtains the AppDatabase from the stored provider
 * and calls the static provide method, which delegates to the DatabaseModule singleton.
 */
package com.cydalin.app.data.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideOfflineLessonDaoFactory implements Factory<OfflineLessonDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideOfflineLessonDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public OfflineLessonDao get() {
    return provideOfflineLessonDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideOfflineLessonDaoFactory create(
      Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideOfflineLessonDaoFactory(dbProvider);
  }

  public static OfflineLessonDao provideOfflineLessonDao(AppDatabase db) {
    // checkNotNullFromProvides throws if the module returns null, so no null DAO reaches callers.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideOfflineLessonDao(db));
  }
}
