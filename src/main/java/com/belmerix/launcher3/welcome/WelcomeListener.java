/*
 * Declares an empty listener interface that has no methods.
 */
package com.belmerix.launcher3.welcome;

public interface WelcomeListener {
}
