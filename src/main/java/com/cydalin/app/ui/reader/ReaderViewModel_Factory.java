/*
 * Builds ReaderViewModel instances from eight providers: Context, OkHttp client, API service,
 * content repository, session, reader preferences, notes manager and the Gemini service. The
 * constructor and create only keep the providers. get() resolves each provider once per call and
 * passes the results, in constructor order, through newInstance to the ViewModel.
 */
package com.cydalin.app.ui.reader;

import android.content.Context;

import com.cydalin.app.data.api.ApiService;
import com.cydalin.app.data.api.GeminiService;
import com.cydalin.app.data.local.NotesManager;
import com.cydalin.app.data.local.ReaderPreferences;
import com.cydalin.app.data.local.SessionManager;
import com.cydalin.app.data.repository.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "deprecation"
})
public final class ReaderViewModel_Factory implements Factory<ReaderViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ApiService> apiProvider;

  private final Provider<ContentRepository> contentRepoProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<ReaderPreferences> readerPrefsProvider;

  private final Provider<NotesManager> notesManagerProvider;

  // Supplies the GeminiService given last to the ViewModel; like the others, it is resolved only
  // when get() runs.
  private final Provider<GeminiService> geminiServiceProvider;

  // Keeps the eight providers without calling any, so creating the factory resolves nothing.
  public ReaderViewModel_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<ApiService> apiProvider,
      Provider<ContentRepository> contentRepoProvider, Provider<SessionManager> sessionProvider,
      Provider<ReaderPreferences> readerPrefsProvider, Provider<NotesManager> notesManagerProvider,
      Provider<GeminiService> geminiServiceProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.apiProvider = apiProvider;
    this.contentRepoProvider = contentRepoProvider;
    this.sessionProvider = sessionProvider;
    this.readerPrefsProvider = readerPrefsProvider;
    this.notesManagerProvider = notesManagerProvider;
    this.geminiServiceProvider = geminiServiceProvider;
  }

  @Override
  public ReaderViewModel get() {
    // One lookup per provider per call; if a binding is unscoped, two ViewModels built by two
    // calls receive separate instances of it.
    return newInstance(contextProvider.get(), okHttpClientProvider.get(), apiProvider.get(), contentRepoProvider.get(), sessionProvider.get(), readerPrefsProvider.get(), notesManagerProvider.get(), geminiServiceProvider.get());
  }

  public static ReaderViewModel_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<ApiService> apiProvider,
      Provider<ContentRepository> contentRepoProvider, Provider<SessionManager> sessionProvider,
      Provider<ReaderPreferences> readerPrefsProvider, Provider<NotesManager> notesManagerProvider,
      Provider<GeminiService> geminiServiceProvider) {
    // Returns a new factory on each call, unlike the key factories, which share one instance.
    return new ReaderViewModel_Factory(contextProvider, okHttpClientProvider, apiProvider, contentRepoProvider, sessionProvider, readerPrefsProvider, notesManagerProvider, geminiServiceProvider);
  }

  // Builds the ViewModel directly from given values, letting callers skip providers; arguments are
  // forwarded unchanged, including nulls.
  public static ReaderViewModel newInstance(Context context, OkHttpClient okHttpClient,
      ApiService api, ContentRepository contentRepo, SessionManager session,
      ReaderPreferences readerPrefs, NotesManager notesManager, GeminiService geminiService) {
    return new ReaderViewModel(context, okHttpClient, api, contentRepo, session, readerPrefs, notesManager, geminiService);
  }
}
