/*
 * Supplies NotesManager instances to Dagger from a stored Context provider: get() asks that
 * provider for a Context and hands it to newInstance, which calls the constructor.
 */
package com.cydalin.app.data.local;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotesManager_Factory implements Factory<NotesManager> {
  private final Provider<Context> contextProvider;

  public NotesManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotesManager get() {
    // No caching happens here, so each call builds a new NotesManager.
    return newInstance(contextProvider.get());
  }

  public static NotesManager_Factory create(Provider<Context> contextProvider) {
    return new NotesManager_Factory(contextProvider);
  }

  public static NotesManager newInstance(Context context) {
    return new NotesManager(context);
  }
}
