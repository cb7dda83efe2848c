/*
 * Puts AulaViewModel into two Dagger map multibindings under the same class key. BindsModule maps
 * that key to the injected view model itself, and KeyModule maps it to true, marking the class as
 * having a binding.
 */
package com.cydalin.app.ui.aula;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AulaViewModel_HiltModules {
  private AulaViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AulaViewModel.class)
    public abstract ViewModel binds(AulaViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AulaViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
