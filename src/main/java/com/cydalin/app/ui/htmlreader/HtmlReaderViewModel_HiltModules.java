/*
 * Registers HtmlReaderViewModel under its class key twice. BindsModule maps that key to the
 * ViewModel binding, and KeyModule maps it to true in a boolean map, marking the ViewModel as
 * having a binding.
 */
package com.cydalin.app.ui.htmlreader;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HtmlReaderViewModel_HiltModules {
  private HtmlReaderViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(HtmlReaderViewModel.class)
    public abstract ViewModel binds(HtmlReaderViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HtmlReaderViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
