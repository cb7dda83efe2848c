/*
 * Builds AuthRepository instances for Dagger from two providers, one for ApiService and one for
 * SessionManager. get() resolves both and forwards them to newInstance, which is also the entry
 * point for callers that already hold the two objects.
 */
package com.cydalin.app.data.repository;

import com.cydalin.app.data.api.ApiService;
import com.cydalin.app.data.local.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<ApiService> apiProvider;

  private final Provider<SessionManager> sessionProvider;

  public AuthRepository_Factory(Provider<ApiService> apiProvider,
      Provider<SessionManager> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public AuthRepository get() {
    // ApiService is requested before SessionManager, matching the constructor's parameter order.
    return newInstance(apiProvider.get(), sessionProvider.get());
  }

  public static AuthRepository_Factory create(Provider<ApiService> apiProvider,
      Provider<SessionManager> sessionProvider) {
    return new AuthRepository_Factory(apiProvider, sessionProvider);
  }

  public static AuthRepository newInstance(ApiService api, SessionManager session) {
    return new AuthRepository(api, session);
  }
}
