/*
 * A Queue of elements that adds no methods of its own.
 */
package app.core;

import java.util.Queue;

public interface ObjectQueue<E> extends Queue<E> {
}
