/*
 * Builds AuthViewModel objects from providers of the auth repository, the session manager and an
 * application context. The constructor or create() stores the providers. Each get() asks all three
 * for values and hands them to newInstance, which calls the view model constructor.
 */
package com.cydalin.app.ui.auth;

import android.content.Context;

import com.cydalin.app.data.local.SessionManager;
import com.cydalin.app.data.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<Context> appContextProvider;

  public AuthViewModel_Factory(Provider<AuthRepository> authRepoProvider,
      Provider<SessionManager> sessionProvider, Provider<Context> appContextProvider) {
    this.authRepoProvider = authRepoProvider;
    this.sessionProvider = sessionProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AuthViewModel get() {
    // The providers are asked in argument order on every call and no result is kept, so each get()
    // returns a new AuthViewModel, built from whatever each provider returns at that moment.
    return newInstance(authRepoProvider.get(), sessionProvider.get(), appContextProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<AuthRepository> authRepoProvider,
      Provider<SessionManager> sessionProvider, Provider<Context> appContextProvider) {
    return new AuthViewModel_Factory(authRepoProvider, sessionProvider, appContextProvider);
  }

  public static AuthViewModel newInstance(AuthRepository authRepo, SessionManager session,
      Context appContext) {
    return new AuthViewModel(authRepo, session, appContext);
  }
}
