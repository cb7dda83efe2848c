/*
 * Declares the injection call for MainActivity, which ActivityC implements.
 */
package com.cydalin.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
