/*
 * Serializable holder pairing a primary and a secondary model object.
 */
package app.core;

import java.io.Serializable;

public class ItemDetails implements Serializable {
    private static final long serialVersionUID = 4050488085481972886L;

    public PrimaryModel primaryModel;
    public SecondaryModel secondaryModel;
}
