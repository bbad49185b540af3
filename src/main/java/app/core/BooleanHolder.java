/*
 * Mutable box for a boolean flag that can be shared and changed in place.
 */
package app.core;

public class BooleanHolder {
	public boolean enabled;
}
