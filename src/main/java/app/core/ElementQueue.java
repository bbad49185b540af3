/*
 * Minimal queue contract: add elements, read the count, remove one.
 */
package app.core;

public interface ElementQueue<T> {
    void add(T element);
    int size();
    T remove();
}
