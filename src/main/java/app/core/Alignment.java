/*
 * Enum of three constants whose ordinals run LEFT 0, CENTER 1, RIGHT 2.
 */
package app.core;

public enum Alignment {
	LEFT, CENTER, RIGHT
}
