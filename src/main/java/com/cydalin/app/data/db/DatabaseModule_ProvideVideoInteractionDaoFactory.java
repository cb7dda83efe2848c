/*
 * Supplies a VideoInteractionDao on demand: get() takes the AppDatabase from the held provider and
 * hands it to the static provide method, which forwards to the DatabaseModule singleton.
 */
package com.cydalin.app.data.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideVideoInteractionDaoFactory implements Factory<VideoInteractionDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideVideoInteractionDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public VideoInteractionDao get() {
    return provideVideoInteractionDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideVideoInteractionDaoFactory create(
      Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideVideoInteractionDaoFactory(dbProvider);
  }

  public static VideoInteractionDao provideVideoInteractionDao(AppDatabase db) {
    // If the module yields null, checkNotNullFromProvides throws instead of passing a null DAO to
    // the caller.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideVideoInteractionDao(db));
  }
}
