/*
 * Builds AulaViewModel objects for Dagger from five providers: an API service, a Gemini service,
 * the session manager and two offline DAOs. The constructor or create() stores the providers once.
 * Each get() then asks every provider for a value and passes the values to newInstance, which
 * calls the view model constructor. Callers that already hold the dependencies can call
 * newInstance directly.
 */
package com.cydalin.app.ui.aula;

import com.cydalin.app.data.api.ApiService;
import com.cydalin.app.data.api.GeminiService;
import com.cydalin.app.data.db.OfflineCourseDao;
import com.cydalin.app.data.db.OfflineLessonDao;
import com.cydalin.app.data.local.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AulaViewModel_Factory implements Factory<AulaViewModel> {
  private final Provider<ApiService> apiProvider;

  private final Provider<GeminiService> geminiProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<OfflineCourseDao> offlineCourseDaoProvider;

  private final Provider<OfflineLessonDao> offlineLessonDaoProvider;

  public AulaViewModel_Factory(Provider<ApiService> apiProvider,
      Provider<GeminiService> geminiProvider, Provider<SessionManager> sessionProvider,
      Provider<OfflineCourseDao> offlineCourseDaoProvider,
      Provider<OfflineLessonDao> offlineLessonDaoProvider) {
    this.apiProvider = apiProvider;
    this.geminiProvider = geminiProvider;
    this.sessionProvider = sessionProvider;
    this.offlineCourseDaoProvider = offlineCourseDaoProvider;
    this.offlineLessonDaoProvider = offlineLessonDaoProvider;
  }

  @Override
  public AulaViewModel get() {
    // Java evaluates arguments left to right, so the providers are asked in constructor order on
    // every call. Nothing is cached here, so each get() returns a new AulaViewModel. Whether its
    // dependencies are shared depends on how each provider was bound.
    return newInstance(apiProvider.get(), geminiProvider.get(), sessionProvider.get(), offlineCourseDaoProvider.get(), offlineLessonDaoProvider.get());
  }

  public static AulaViewModel_Factory create(Provider<ApiService> apiProvider,
      Provider<GeminiService> geminiProvider, Provider<SessionManager> sessionProvider,
      Provider<OfflineCourseDao> offlineCourseDaoProvider,
      Provider<OfflineLessonDao> offlineLessonDaoProvider) {
    return new AulaViewModel_Factory(apiProvider, geminiProvider, sessionProvider, offlineCourseDaoProvider, offlineLessonDaoProvider);
  }

  public static AulaViewModel newInstance(ApiService api, GeminiService gemini,
      SessionManager session, OfflineCourseDao offlineCourseDao,
      OfflineLessonDao offlineLessonDao) {
    return new AulaViewModel(api, gemini, session, offlineCourseDao, offlineLessonDao);
  }
}
