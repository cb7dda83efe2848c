/*
 * Builds SermonRepository instances for Dagger from an ApiService provider and a SessionManager
 * provider. get() resolves both and delegates to the static newInstance, which is the single place
 * that calls the two-argument constructor.
 */
package com.cydalin.app.data.repository;

import com.cydalin.app.data.api.ApiService;
import com.cydalin.app.data.local.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SermonRepository_Factory implements Factory<SermonRepository> {
  private final Provider<ApiService> apiProvider;

  private final Provider<SessionManager> sessionProvider;

  public SermonRepository_Factory(Provider<ApiService> apiProvider,
      Provider<SessionManager> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public SermonRepository get() {
    // The providers are resolved in the same order as the constructor parameters: ApiService
    // first, then SessionManager.
    return newInstance(apiProvider.get(), sessionProvider.get());
  }

  public static SermonRepository_Factory create(Provider<ApiService> apiProvider,
      Provider<SessionManager> sessionProvider) {
    return new SermonRepository_Factory(apiProvider, sessionProvider);
  }

  public static SermonRepository newInstance(ApiService api, SessionManager session) {
    return new SermonRepository(api, session);
  }
}
