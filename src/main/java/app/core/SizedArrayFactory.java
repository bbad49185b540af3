/*
 * Creates arrays of one type and reports their length, element byte size and a tag.
 */
package app.core;

interface SizedArrayFactory<T> {

    String getTag();

    T newArray(int length);

    int sizeOf(T array);

    int getElementSizeInBytes();

}
