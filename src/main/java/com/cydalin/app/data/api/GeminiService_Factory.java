/*
 * Builds GeminiService objects for injection: get() pulls an OkHttpClient from the stored provider
 * and passes it to newInstance, which calls the constructor, so each get() call yields a new
 * service.
 */
package com.cydalin.app.data.api;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class GeminiService_Factory implements Factory<GeminiService> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public GeminiService_Factory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public GeminiService get() {
    return newInstance(okHttpClientProvider.get());
  }

  public static GeminiService_Factory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new GeminiService_Factory(okHttpClientProvider);
  }

  public static GeminiService newInstance(OkHttpClient okHttpClient) {
    return new GeminiService(okHttpClient);
  }
}
