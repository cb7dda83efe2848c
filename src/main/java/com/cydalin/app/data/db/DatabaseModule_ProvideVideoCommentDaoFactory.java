/*
 * Supplies a VideoCommentDao when requested: get() obtains the AppDatabase from the stored
 * provider and passes it to the static provide method, which delegates to the DatabaseModule
 * singleton.
 */
package com.cydalin.app.data.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideVideoCommentDaoFactory implements Factory<VideoCommentDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideVideoCommentDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public VideoCommentDao get() {
    return provideVideoCommentDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideVideoCommentDaoFactory create(
      Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideVideoCommentDaoFactory(dbProvider);
  }

  public static VideoCommentDao provideVideoCommentDao(AppDatabase db) {
    // checkNotNullFromProvides throws if the module returns null, so no null DAO is handed out.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideVideoCommentDao(db));
  }
}
