package app.core;

/**
 *  An ad placement entry.
 */
public class AdPlacement {

    /**
     * Plain public fields with no checks; any of them may be null.
     */
    public String name;
    public String description;
    public PlacementConfig config;
}
