/*
 * Serializable profile record whose identity is its key alone. equals and hashCode both use only
 * the key, so two profiles with the same key are equal even if other fields differ.
 */
package app.core;

import java.io.Serializable;
import java.util.Date;

public class UserProfile implements Serializable {
    private static final long serialVersionUID = 3190410523525111858L;

    public String key;
    public String title;
    public String url;
    public String source;
    public StoredData primaryImage;
    public StoredData secondaryImage;
    public UserSettings settings;
    public LocationModel location;
    public Date createdAt;
    public Date updatedAt;
    public NodeDetails status;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UserProfile.class != o.getClass()) return false;
        // A null key equals nothing but the same instance, so two distinct profiles with null keys
        // are unequal.
        return key != null && key.equals(((UserProfile) (o)).key);
    }

    @Override
    public int hashCode() {
        // Null keys hash to 0, which agrees with equals.
        return key != null ? key.hashCode() : 0;
    }
}
