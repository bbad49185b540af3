/*
 * Serializable mutable box around one nullable Integer, read and written through its public field.
 */
package app.core;

import java.io.Serializable;

public class IntegerHolder implements Serializable {
    private static final long serialVersionUID = -348202198117360187L;
    public Integer value;
}
