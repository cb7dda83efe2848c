/*
 * Builds AppSyncWorker instances that combine two runtime values, the application Context and
 * WorkerParameters, with five injected dependencies: SessionManager, ContentRepository,
 * ApiService, and the offline course and lesson DAOs. Because of the runtime values it does not
 * implement Dagger's Factory. Instead, get() takes those values as arguments, resolves the five
 * providers and calls newInstance. AppSyncWorker_AssistedFactory_Impl reaches this class through
 * get().
 */
package com.cydalin.app.data.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.cydalin.app.data.api.ApiService;
import com.cydalin.app.data.db.OfflineCourseDao;
import com.cydalin.app.data.db.OfflineLessonDao;
import com.cydalin.app.data.local.SessionManager;
import com.cydalin.app.data.repository.ContentRepository;

import javax.inject.Provider;

public final class AppSyncWorker_Factory {
  /**
   * Providers are stored rather than values, so nothing is resolved until get() is called.
   */
  private final Provider<SessionManager> sessionProvider;

  private final Provider<ContentRepository> contentRepositoryProvider;

  private final Provider<ApiService> apiProvider;

  private final Provider<OfflineCourseDao> offlineCourseDaoProvider;

  private final Provider<OfflineLessonDao> offlineLessonDaoProvider;

  public AppSyncWorker_Factory(Provider<SessionManager> sessionProvider,
      Provider<ContentRepository> contentRepositoryProvider, Provider<ApiService> apiProvider,
      Provider<OfflineCourseDao> offlineCourseDaoProvider,
      Provider<OfflineLessonDao> offlineLessonDaoProvider) {
    this.sessionProvider = sessionProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.apiProvider = apiProvider;
    this.offlineCourseDaoProvider = offlineCourseDaoProvider;
    this.offlineLessonDaoProvider = offlineLessonDaoProvider;
  }

  /**
   * Each call resolves all five providers afresh and returns a new worker, so the worker's
   * dependencies are fetched when the worker is created.
   */
  public AppSyncWorker get(Context appContext, WorkerParameters workerParams) {
    return newInstance(appContext, workerParams, sessionProvider.get(), contentRepositoryProvider.get(), apiProvider.get(), offlineCourseDaoProvider.get(), offlineLessonDaoProvider.get());
  }

  public static AppSyncWorker_Factory create(Provider<SessionManager> sessionProvider,
      Provider<ContentRepository> contentRepositoryProvider, Provider<ApiService> apiProvider,
      Provider<OfflineCourseDao> offlineCourseDaoProvider,
      Provider<OfflineLessonDao> offlineLessonDaoProvider) {
    return new AppSyncWorker_Factory(sessionProvider, contentRepositoryProvider, apiProvider, offlineCourseDaoProvider, offlineLessonDaoProvider);
  }

  /**
   * The runtime Context and WorkerParameters come first, followed by the injected dependencies,
   * matching the AppSyncWorker constructor.
   */
  public static AppSyncWorker newInstance(Context appContext, WorkerParameters workerParams,
      SessionManager session, ContentRepository contentRepository, ApiService api,
      OfflineCourseDao offlineCourseDao, OfflineLessonDao offlineLessonDao) {
    return new AppSyncWorker(appContext, workerParams, session, contentRepository, api, offlineCourseDao, offlineLessonDao);
  }
}
