/*
 * Contract for types that can report a String label through getLabel.
 */
package app.core;

public interface Labeled {
	String getLabel();
}
