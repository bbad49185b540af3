/*
 * Holds one fixed int constant, lwp_matrix_fragment_settings, with no logic.
 */
package com.belmerix.wallpaper.matrix.lib;

public final class MatrixSettingsResIds {
  public static final int lwp_matrix_fragment_settings = 2131689494;
}
