package com.belmerix.launcher3.personalize.wallpapers.model;

/** The photo shown for a collection: its main colour (e.g. "#60544D") and its sizes. */
public class CoverPhoto {

    public String id;
    public String color;
    public Urls urls;
}
