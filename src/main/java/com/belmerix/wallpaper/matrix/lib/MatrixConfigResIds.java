/*
 * Holds two fixed int constants, lwp_matrix_config and lwp_matrix_prefs, with no logic.
 */
package com.belmerix.wallpaper.matrix.lib;

public final class MatrixConfigResIds {
  public static final int lwp_matrix_config = 2132148254;
  public static final int lwp_matrix_prefs = 2132148255;

}
