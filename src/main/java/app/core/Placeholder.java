/*
 * Serializable class with no fields, whose fixed serialVersionUID keeps its serialized form
 * readable after recompiling.
 */
package app.core;

import java.io.Serializable;

public class Placeholder implements Serializable {
	private static final long serialVersionUID = -4708548576616330795L;
}
