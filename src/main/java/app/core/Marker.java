/*
 * Empty package-private interface, so only types in app.core can refer to it.
 */
package app.core;

interface Marker {}
