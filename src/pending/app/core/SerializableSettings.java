/*
 * Carries user agent, targeting, location, consent and app identifiers for Java serialization,
 * with a fixed serialVersionUID.
 */
package app.core;

import java.io.Serializable;

/**
 * Settings that can be serialized.
 */
public class SerializableSettings implements Serializable {

    public String userAgent;
    public TreeNode targeting;
    public UserSettings location;
    public UserProfile consent;
    private static final long serialVersionUID = -1451431453348153582L;
    public String appId;
    public String bundleId;

}
