/*
 * Empty final class with no members and no behaviour.
 */
package com.cydalin.app;

public final class CydaLinApp_ComponentTreeDeps {
}
