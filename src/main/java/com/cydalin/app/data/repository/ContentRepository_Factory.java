/*
 * Builds ContentRepository instances for Dagger, which need an Android Context, the ApiService, an
 * OkHttp client, the SessionManager and three DAOs for offline documents, videos and routines. The
 * seven providers are captured once at construction and held in final fields. get() resolves each
 * of them and passes the results, in constructor order, to newInstance. The static create() and
 * newInstance() let callers build either the factory or the repository without going through an
 * instance.
 */
package com.cydalin.app.data.repository;

import android.content.Context;

import com.cydalin.app.data.api.ApiService;
import com.cydalin.app.data.db.OfflineDocumentDao;
import com.cydalin.app.data.db.OfflineRoutineDao;
import com.cydalin.app.data.db.OfflineVideoDao;
import com.cydalin.app.data.local.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ContentRepository_Factory implements Factory<ContentRepository> {
  /**
   * These are held as providers rather than values, so each get() obtains the dependencies at the
   * moment a repository is built, not when the factory itself is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ApiService> apiProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<OfflineDocumentDao> offlineDocumentDaoProvider;

  private final Provider<OfflineVideoDao> offlineVideoDaoProvider;

  private final Provider<OfflineRoutineDao> offlineRoutineDaoProvider;

  public ContentRepository_Factory(Provider<Context> contextProvider,
      Provider<ApiService> apiProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<SessionManager> sessionProvider,
      Provider<OfflineDocumentDao> offlineDocumentDaoProvider,
      Provider<OfflineVideoDao> offlineVideoDaoProvider,
      Provider<OfflineRoutineDao> offlineRoutineDaoProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.sessionProvider = sessionProvider;
    this.offlineDocumentDaoProvider = offlineDocumentDaoProvider;
    this.offlineVideoDaoProvider = offlineVideoDaoProvider;
    this.offlineRoutineDaoProvider = offlineRoutineDaoProvider;
  }

  @Override
  public ContentRepository get() {
    // There are seven provider lookups per call and nothing is cached, so two get() calls produce
    // two repositories unless the providers themselves return shared objects.
    return newInstance(contextProvider.get(), apiProvider.get(), okHttpClientProvider.get(), sessionProvider.get(), offlineDocumentDaoProvider.get(), offlineVideoDaoProvider.get(), offlineRoutineDaoProvider.get());
  }

  public static ContentRepository_Factory create(Provider<Context> contextProvider,
      Provider<ApiService> apiProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<SessionManager> sessionProvider,
      Provider<OfflineDocumentDao> offlineDocumentDaoProvider,
      Provider<OfflineVideoDao> offlineVideoDaoProvider,
      Provider<OfflineRoutineDao> offlineRoutineDaoProvider) {
    return new ContentRepository_Factory(contextProvider, apiProvider, okHttpClientProvider, sessionProvider, offlineDocumentDaoProvider, offlineVideoDaoProvider, offlineRoutineDaoProvider);
  }

  public static ContentRepository newInstance(Context context, ApiService api,
      OkHttpClient okHttpClient, SessionManager session,
      OfflineDocumentDao offlineDocumentDao, OfflineVideoDao offlineVideoDao,
      OfflineRoutineDao offlineRoutineDao) {
    // The argument order mirrors the parameter list of the ContentRepository constructor.
    return new ContentRepository(context, api, okHttpClient, session, offlineDocumentDao, offlineVideoDao, offlineRoutineDao);
  }
}
