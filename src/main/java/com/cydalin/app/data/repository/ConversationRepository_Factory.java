/*
 * Supplies ConversationRepository instances to Dagger. The only dependency is an Android Context,
 * which is fetched from the stored provider each time get() runs and then passed through
 * newInstance to the constructor.
 */
package com.cydalin.app.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConversationRepository_Factory implements Factory<ConversationRepository> {
  private final Provider<Context> contextProvider;

  public ConversationRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConversationRepository get() {
    // Each call makes a new repository, and no instance is kept.
    return newInstance(contextProvider.get());
  }

  public static ConversationRepository_Factory create(Provider<Context> contextProvider) {
    return new ConversationRepository_Factory(contextProvider);
  }

  public static ConversationRepository newInstance(Context context) {
    return new ConversationRepository(context);
  }
}
