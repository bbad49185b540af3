package app.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable container holding a name and a list of items.
 */
@SuppressWarnings("WeakerAccess")
public class NamedList implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms readable while fields stay compatible.
     * Serialization fails unless each element of items is Serializable.
     */
    private static final long serialVersionUID = -6507918911819851151L;

    public String name;
    public ArrayList<CachedCount> items;

}
