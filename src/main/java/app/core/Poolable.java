package app.core;

/**
 * A key that can hand itself back to the pool it came from once its map entry is dropped.
 */
interface Poolable {
    void offer();
}
