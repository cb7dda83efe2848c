/*
 * Registers SermonComposerViewModel under its class key in two maps. BindsModule maps the key to
 * the ViewModel binding, while KeyModule maps the same key to true.
 */
package com.cydalin.app.ui.sermons;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SermonComposerViewModel_HiltModules {
  private SermonComposerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SermonComposerViewModel.class)
    public abstract ViewModel binds(SermonComposerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SermonComposerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
