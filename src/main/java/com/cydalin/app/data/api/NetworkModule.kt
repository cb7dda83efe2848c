/*
 * Provides one OkHttpClient and a Retrofit-built ApiService that uses it, both as singletons, so
 * every injected user of OkHttpClient shares one connection pool and the same timeouts.
 */
package com.cydalin.app.data.api

import com.cydalin.app.BuildConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

/**
 * ApiService is built once, so cydalin.api.baseUrl is read only at that moment; Retrofit requires
 * the base URL to end with '/'.
 */
@Module @InstallIn(SingletonComponent::class)
object NetworkModule {
    /** Generation calls can be slow, so the timeouts are generous. */
    @Provides @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(90, TimeUnit.SECONDS)
        .build()

    /** The system property cydalin.api.baseUrl, when set, replaces BuildConfig.BASE_URL. */
    @Provides @Singleton
    fun provideApiService(client: OkHttpClient): ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("cydalin.api.baseUrl") ?: BuildConfig.BASE_URL)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
