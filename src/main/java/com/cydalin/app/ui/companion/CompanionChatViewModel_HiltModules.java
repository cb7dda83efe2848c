/*
 * Puts CompanionChatViewModel under its class key in two Dagger map multibindings. BindsModule
 * maps the key to the injected view model, and KeyModule maps the same key to true, so both maps
 * contain an entry for the class.
 */
package com.cydalin.app.ui.companion;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CompanionChatViewModel_HiltModules {
  private CompanionChatViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CompanionChatViewModel.class)
    public abstract ViewModel binds(CompanionChatViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CompanionChatViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
