/*
 * Builds HomeViewModel instances for Dagger from three providers: content repository, auth
 * repository and session manager. The constructor and create only store the providers and resolve
 * nothing, so no dependency is looked up when the factory is made. Each get() call pulls one value
 * from every provider and hands them to newInstance, which calls the ViewModel constructor.
 */
package com.cydalin.app.ui.home;

import com.cydalin.app.data.local.SessionManager;
import com.cydalin.app.data.repository.AuthRepository;
import com.cydalin.app.data.repository.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "deprecation"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<ContentRepository> contentRepoProvider;

  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<SessionManager> sessionProvider;

  public HomeViewModel_Factory(Provider<ContentRepository> contentRepoProvider,
      Provider<AuthRepository> authRepoProvider, Provider<SessionManager> sessionProvider) {
    this.contentRepoProvider = contentRepoProvider;
    this.authRepoProvider = authRepoProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public HomeViewModel get() {
    // Argument order must follow newInstance's parameters (content repository, auth repository,
    // session), since each provider's value is passed by position.
    return newInstance(contentRepoProvider.get(), authRepoProvider.get(), sessionProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<ContentRepository> contentRepoProvider,
      Provider<AuthRepository> authRepoProvider, Provider<SessionManager> sessionProvider) {
    return new HomeViewModel_Factory(contentRepoProvider, authRepoProvider, sessionProvider);
  }

  public static HomeViewModel newInstance(ContentRepository contentRepo, AuthRepository authRepo,
      SessionManager session) {
    return new HomeViewModel(contentRepo, authRepo, session);
  }
}
