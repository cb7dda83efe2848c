/*
 * Builds SermonComposerViewModel from a single SermonRepository provider. create or the
 * constructor stores the provider, and each get() resolves it and passes the result to
 * newInstance, which calls the ViewModel constructor.
 */
package com.cydalin.app.ui.sermons;

import com.cydalin.app.data.repository.SermonRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "deprecation"
})
public final class SermonComposerViewModel_Factory implements Factory<SermonComposerViewModel> {
  private final Provider<SermonRepository> repoProvider;

  public SermonComposerViewModel_Factory(Provider<SermonRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public SermonComposerViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static SermonComposerViewModel_Factory create(Provider<SermonRepository> repoProvider) {
    return new SermonComposerViewModel_Factory(repoProvider);
  }

  // Lets callers build the ViewModel from a repository they already hold, skipping the provider.
  public static SermonComposerViewModel newInstance(SermonRepository repo) {
    return new SermonComposerViewModel(repo);
  }
}
