/*
 * Supplies a StudySessionDao on demand: get() fetches the AppDatabase from the held provider and
 * calls the static provideStudyDao, which forwards to the DatabaseModule singleton.
 */
package com.cydalin.app.data.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideStudyDaoFactory implements Factory<StudySessionDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideStudyDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public StudySessionDao get() {
    return provideStudyDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideStudyDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideStudyDaoFactory(dbProvider);
  }

  public static StudySessionDao provideStudyDao(AppDatabase db) {
    // A null from the module makes checkNotNullFromProvides throw rather than return null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideStudyDao(db));
  }
}
