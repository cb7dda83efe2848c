/*
 * Builds CompanionService instances for Dagger from three providers: ApiService, GeminiService and
 * SessionManager. The instance form stores the providers and resolves them on every get().
 * create() wraps providers, and newInstance() takes objects that are already built, so both paths
 * end in the same three-argument constructor.
 */
package com.cydalin.app.data.repository;

import com.cydalin.app.data.api.ApiService;
import com.cydalin.app.data.api.GeminiService;
import com.cydalin.app.data.local.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CompanionService_Factory implements Factory<CompanionService> {
  private final Provider<ApiService> apiProvider;

  private final Provider<GeminiService> geminiServiceProvider;

  private final Provider<SessionManager> sessionProvider;

  public CompanionService_Factory(Provider<ApiService> apiProvider,
      Provider<GeminiService> geminiServiceProvider, Provider<SessionManager> sessionProvider) {
    this.apiProvider = apiProvider;
    this.geminiServiceProvider = geminiServiceProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public CompanionService get() {
    // All three providers are asked once per call, in constructor order, and a new
    // CompanionService is returned each time.
    return newInstance(apiProvider.get(), geminiServiceProvider.get(), sessionProvider.get());
  }

  public static CompanionService_Factory create(Provider<ApiService> apiProvider,
      Provider<GeminiService> geminiServiceProvider, Provider<SessionManager> sessionProvider) {
    return new CompanionService_Factory(apiProvider, geminiServiceProvider, sessionProvider);
  }

  public static CompanionService newInstance(ApiService api, GeminiService geminiService,
      SessionManager session) {
    return new CompanionService(api, geminiService, session);
  }
}
