/*
 * Declares the one call that injects the application object's fields; SingletonC implements it.
 */
package com.cydalin.app;

public interface CydaLinApp_GeneratedInjector {
  void injectCydaLinApp(CydaLinApp cydaLinApp);
}
