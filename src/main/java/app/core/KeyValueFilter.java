/*
 * Predicate over a string key and an arbitrary value.
 */
package app.core;

public interface KeyValueFilter {
    boolean test(String key, Object object);
}
