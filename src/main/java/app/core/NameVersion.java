/*
 * Immutable pair of a name and a version string, built only through create, which rejects a null
 * or empty value for either before calling the private constructor; the getters return the stored
 * strings.
 */
package app.core;

import com.google.android.gms.common.internal.Preconditions;

public class NameVersion {

    private final String name;
    private final String version;

    private NameVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static NameVersion create(String name, String version) {
        Preconditions.checkNotEmpty(name, "Name is null or empty");
        Preconditions.checkNotEmpty(version, "Version is null or empty");
        return new NameVersion(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
