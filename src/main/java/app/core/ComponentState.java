package app.core;

import java.util.Map;

/**
 * State of a component.
 */
public final class ComponentState {

    /**
     * Component state name
     */
    public String getName() {
        // throw null raises a NullPointerException, so both accessors always throw.
        throw null;
    };
    
    /**
     * Map of key-value metadata relevant to the current component state.
     *
     * @return Map of metadata for the state. Keys are metadata names and the values their corresponding
     * values.
     */
    public Map<String, Object> getMetadata() {
        throw null;
    };
}
