/*
 * Serializable holder of four public strings; the fixed serialVersionUID keeps stored forms
 * readable.
 */
package app.core;

import java.io.Serializable;

public class KeyValueRecord implements Serializable
{
    private static final long serialVersionUID = -8547699448016693035L;
    public String key;
    public String label;
    public String token;
    public String value;
}
