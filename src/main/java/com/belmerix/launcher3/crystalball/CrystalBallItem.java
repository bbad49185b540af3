package com.belmerix.launcher3.crystalball;

/**
 * One crystal ball skin in the Customize dialog: its name (also the Lottie image folder, in lower
 * case), the description shown while it is locked, and whether it is still locked.
 */
public class CrystalBallItem {
    public final String name;
    public final String description;
    public final boolean locked;

    public CrystalBallItem(String name, String description, boolean locked) {
        this.name = name;
        this.description = description;
        this.locked = locked;
    }
}
