/*
 * Growable stack of primitive ints that starts with room for eight and doubles its array when
 * full.
 */
package app.core;

public class IntStack {

    private int[] elements = new int[8];
    private int size = 0;

    public void push(int value) {
        if (elements.length == size) {
            int[] newElements = new int[size + size];
            System.arraycopy(elements, 0, newElements, 0, size);
            this.elements = newElements;
        }

        elements[size++] = value;
    }

    /**
     * Returns the backing array itself; only the first getSize entries are meaningful.
     */
    public int[] getElements() {
        return elements;
    }

    public int pop() {
        return elements[--size];
    }

    public int getSize() {
        return size;
    }

    public void clear() {
        size = 0;
        // Also drops a grown array, returning capacity to eight.
        if (elements.length != 8) {
            elements = new int[8];
        }
    }


}
