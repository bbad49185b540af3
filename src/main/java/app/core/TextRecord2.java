/*
 * Serializable holder of four public string fields: name, label, hint and value.
 */
package app.core;

import java.io.Serializable;

public class TextRecord2 implements Serializable {

    private static final long serialVersionUID = 927892812790804141L;

    public String name;
    public String label;
    public String hint;
    public String value;

}
