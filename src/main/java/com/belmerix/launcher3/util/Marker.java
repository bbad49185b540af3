/*
 * Declares an empty interface with no methods, so implementing it only adds a type.
 */
package com.belmerix.launcher3.util;

public interface Marker { }
