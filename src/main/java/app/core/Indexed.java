/*
 * Contract for a DataWriter that also exposes an integer index and a long timestamp.
 */
package app.core;

public interface Indexed extends DataWriter {
    int getIndex();

    long getTimestamp();
}
