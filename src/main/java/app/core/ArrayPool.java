/*
 * Declares a pool that keeps arrays and hands them out again by size and array class.
 */
package app.core;

public interface ArrayPool {

	public <T> void put(T array);

	public <T> T get(int size, Class<T> arrayClass);

	public <T> T peek(int size, Class<T> arrayClass);

	public void remove(int size);

	void clear();

}
