/*
 * Builds HtmlReaderViewModel instances from nine providers: an Android Context, an OkHttp client,
 * the API service, the content repository, the session, reader preferences, and the note,
 * highlight and study-session DAOs. The constructor and create only store these providers. Each
 * get() resolves all nine in one pass and hands them to newInstance, which forwards them unchanged
 * to the ViewModel constructor.
 */
package com.cydalin.app.ui.htmlreader;

import android.content.Context;

import com.cydalin.app.data.api.ApiService;
import com.cydalin.app.data.db.HighlightDao;
import com.cydalin.app.data.db.NoteDao;
import com.cydalin.app.data.db.StudySessionDao;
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
public final class HtmlReaderViewModel_Factory implements Factory<HtmlReaderViewModel> {
  // Supplies the Context passed first to the ViewModel; which Context it yields is decided by the
  // binding behind this provider, not here.
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ApiService> apiProvider;

  private final Provider<ContentRepository> contentRepoProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<ReaderPreferences> readerPrefsProvider;

  private final Provider<NoteDao> noteDaoProvider;

  private final Provider<HighlightDao> highlightDaoProvider;

  private final Provider<StudySessionDao> studyDaoProvider;

  // Stores the providers without calling them, so building the factory never triggers construction
  // of any dependency.
  public HtmlReaderViewModel_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<ApiService> apiProvider,
      Provider<ContentRepository> contentRepoProvider, Provider<SessionManager> sessionProvider,
      Provider<ReaderPreferences> readerPrefsProvider, Provider<NoteDao> noteDaoProvider,
      Provider<HighlightDao> highlightDaoProvider, Provider<StudySessionDao> studyDaoProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.apiProvider = apiProvider;
    this.contentRepoProvider = contentRepoProvider;
    this.sessionProvider = sessionProvider;
    this.readerPrefsProvider = readerPrefsProvider;
    this.noteDaoProvider = noteDaoProvider;
    this.highlightDaoProvider = highlightDaoProvider;
    this.studyDaoProvider = studyDaoProvider;
  }

  @Override
  public HtmlReaderViewModel get() {
    // Each call asks every provider again, so whether two ViewModels share a DAO or client depends
    // on how those bindings are scoped, not on this factory. The order here must match
    // newInstance's parameters.
    return newInstance(contextProvider.get(), okHttpClientProvider.get(), apiProvider.get(), contentRepoProvider.get(), sessionProvider.get(), readerPrefsProvider.get(), noteDaoProvider.get(), highlightDaoProvider.get(), studyDaoProvider.get());
  }

  public static HtmlReaderViewModel_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<ApiService> apiProvider,
      Provider<ContentRepository> contentRepoProvider, Provider<SessionManager> sessionProvider,
      Provider<ReaderPreferences> readerPrefsProvider, Provider<NoteDao> noteDaoProvider,
      Provider<HighlightDao> highlightDaoProvider, Provider<StudySessionDao> studyDaoProvider) {
    return new HtmlReaderViewModel_Factory(contextProvider, okHttpClientProvider, apiProvider, contentRepoProvider, sessionProvider, readerPrefsProvider, noteDaoProvider, highlightDaoProvider, studyDaoProvider);
  }

  // Static entry point that builds the ViewModel from values already in hand, bypassing providers;
  // it adds no checks, so null arguments reach the constructor as given.
  public static HtmlReaderViewModel newInstance(Context context, OkHttpClient okHttpClient,
      ApiService api, ContentRepository contentRepo, SessionManager session,
      ReaderPreferences readerPrefs, NoteDao noteDao, HighlightDao highlightDao,
      StudySessionDao studyDao) {
    return new HtmlReaderViewModel(context, okHttpClient, api, contentRepo, session, readerPrefs, noteDao, highlightDao, studyDao);
  }
}
