/*
 * Serializable holder for one public mutable int; the fixed serialVersionUID pins its stream
 * identity.
 */
package app.core;

import java.io.Serializable;

public class SerializableValue implements Serializable {

    private static final long serialVersionUID = -3745271302058282379L;
    public int value;

}
