/*
 * An ArrayMap that caches its hashCode; each overridden mutating method clears the cache before
 * changing the map.
 */
package app.core;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

public final class CachedHashMap<K, V> extends ArrayMap<K, V> {

  /**
   * Zero means not yet computed, so a map whose real hash is zero, such as an empty one,
   * recomputes it on every call.
   */
  private int cachedHash;

  @Override public V setValueAt(int index, V value) {
    this.cachedHash = 0;
    return super.setValueAt(index, value);
  }

  @Override public V removeAt(int index) {
    this.cachedHash = 0;
    return super.removeAt(index);
  }

  @Override public void clear() {
    this.cachedHash = 0;
    super.clear();
  }

  @Override public int hashCode() {
    if (cachedHash == 0) {
      this.cachedHash = super.hashCode();
    }
    return this.cachedHash;
  }

  @Override public V put(K key, V value) {
    this.cachedHash = 0;
    return super.put(key, value);
  }

  @Override public void putAll(SimpleArrayMap<? extends K, ? extends V> array) {
    this.cachedHash = 0;
    super.putAll(array);
  }
}
