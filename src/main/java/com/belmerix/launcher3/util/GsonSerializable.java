package com.belmerix.launcher3.util;

/**
 * Marker for model classes that are read from and written to JSON with Gson. It has no members.
 */
public interface GsonSerializable { }
