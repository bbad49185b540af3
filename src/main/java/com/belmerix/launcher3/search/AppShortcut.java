/*
 * Holds a shortcut's display label and the activity component that ShortcutAdapter resolves for
 * its icon.
 */
package com.belmerix.launcher3.search;

import android.content.ComponentName;

class AppShortcut {
  final String label;
  final ComponentName component;

  AppShortcut(String label, ComponentName component) {
    this.label = label;
    this.component = component;
  }
}
