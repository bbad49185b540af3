/*
 * Contract for storing, looking up and removing RegistryEntry objects by string key.
 */
package app.core;

public interface Registry2 {
    void register(RegistryEntry data);
    RegistryEntry lookup(String key);
    void unregister(String key);
}
