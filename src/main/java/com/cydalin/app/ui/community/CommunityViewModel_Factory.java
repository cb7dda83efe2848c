/*
 * Builds CommunityViewModel objects from an API service provider and a session manager provider.
 * Each get() takes one value from each provider and passes them through newInstance to the
 * constructor.
 */
package com.cydalin.app.ui.community;

import com.cydalin.app.data.api.ApiService;
import com.cydalin.app.data.local.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommunityViewModel_Factory implements Factory<CommunityViewModel> {
  private final Provider<ApiService> apiProvider;

  private final Provider<SessionManager> sessionProvider;

  public CommunityViewModel_Factory(Provider<ApiService> apiProvider,
      Provider<SessionManager> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public CommunityViewModel get() {
    // Nothing is cached, so every call builds a new view model. The API provider is always asked
    // before the session provider.
    return newInstance(apiProvider.get(), sessionProvider.get());
  }

  public static CommunityViewModel_Factory create(Provider<ApiService> apiProvider,
      Provider<SessionManager> sessionProvider) {
    return new CommunityViewModel_Factory(apiProvider, sessionProvider);
  }

  public static CommunityViewModel newInstance(ApiService api, SessionManager session) {
    return new CommunityViewModel(api, session);
  }
}
