/*
 * Keeps values in per-key buckets plus a ring of entries around head that decides the order in
 * which removeLast empties them. put links a new key's entry just after head, get moves the key's
 * entry to just before head and pops that bucket's newest value, and removeLast walks forward from
 * head.next, so entries made by put and never read are tried first. When a key already has an
 * entry, the key object passed in is handed to offer() and the stored one is kept.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Groups values by key; the keys form a circular doubly linked list around a sentinel head entry.
class GroupedLinkedMap<K extends Poolable, V> {
  private final Map<K, LinkedEntry<K, V>> entries = new HashMap();

  private final LinkedEntry<K, V> head = new LinkedEntry<>();

  /**
   * A new node links to itself and creates its list on first add, so size is 0 and removeLast
   * returns null until a value arrives.
   */
  private static class LinkedEntry<K, V> {
    final K key;
    LinkedEntry<K, V> next = this;
    LinkedEntry<K, V> prev = this;
    private List<V> values;

    LinkedEntry() {
      this(null);
    }

    LinkedEntry(K key) {
      this.key = key;
    }

    public void add(V value) {
      if (this.values == null) {
        this.values = new ArrayList();
      }
      this.values.add(value);
    }

    public V removeLast() {
      V removed;
      int valueCount = size();
      if (valueCount > 0) {
        // Takes from the end, so within one key values come back newest first.
        removed = this.values.remove(valueCount - 1);
      } else {
        removed = null;
      }
      return removed;
    }

    public int size() {
      List<V> list = this.values;
      return list != null ? list.size() : 0;
    }
  }

  private void insertAtFront(LinkedEntry<K, V> item) {
    removeEntry(item);
    item.prev = this.head;
    item.next = this.head.next;
    updateEntry(item);
  }

  /**
   * The removed entry keeps its own next and prev, which lets removeLast keep walking from it
   * after unlinking.
   */
  private static <K, V> void removeEntry(LinkedEntry<K, V> entry) {
    entry.next.prev = entry.prev;
    entry.prev.next = entry.next;
  }

  /**
   * Callers set value.prev and value.next first; this points those two neighbours back at value.
   */
  private static <K, V> void updateEntry(LinkedEntry<K, V> value) {
    value.prev.next = value;
    value.next.prev = value;
  }

  public void put(K key, V value) {
    LinkedEntry<K, V> entry = this.entries.get(key);
    if (entry == null) {
      entry = new LinkedEntry<>(key);
      insertAtFront(entry);
      this.entries.put(key, entry);
    } else {
      key.offer();
    }
    entry.add(value);
  }

  public String toString() {
    StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
    boolean hadAtLeastOneItem = false;
    for (LinkedEntry<K, V> current = this.head.prev; !current.equals(this.head); current = current.prev) {
      hadAtLeastOneItem = true;
      sb.append('{');
      sb.append((Object) current.key);
      sb.append(':');
      sb.append(current.size());
      sb.append("}, ");
    }
    if (hadAtLeastOneItem) {
      sb.delete(sb.length() - 2, sb.length());
    }
    return sb.append(" )").toString();
  }

  public V get(K key) {
    LinkedEntry<K, V> entry = this.entries.get(key);
    if (entry == null) {
      entry = new LinkedEntry<>(key);
      this.entries.put(key, entry);
    } else {
      key.offer();
    }
    // A new entry here is still self-linked, so it is spliced in before head even though put never
    // ran; its bucket is empty and it stays until removeLast prunes it.
    moveToFront(entry);
    return entry.removeLast();
  }

  public V removeLast() {
    for (LinkedEntry<K, V> last = this.head.next; !last.equals(this.head); last = last.next) {
      V removed = last.removeLast();
      if (removed != null) {
        return removed;
      }
      // Empty entries met on the way are unlinked, unmapped and their keys offered, so a later get
      // for that key builds a fresh entry.
      removeEntry(last);
      this.entries.remove(last.key);
      ((Poolable) last.key).offer();
    }
    return null;
  }

  private void moveToFront(LinkedEntry<K, V> item) {
    removeEntry(item);
    item.next = this.head;
    item.prev = this.head.prev;
    updateEntry(item);
  }
}
