package app.core;

import java.io.Closeable;

/**
 * Interface that exposes methods to write data to a data repository.
 */
public interface DataWriter extends Closeable {
    /**
     * Writes {@code null}.
     *
     * @param fieldExtId the external ID of the field.
     */
    void write(int fieldExtId);

    /**
     * Writes a {@code String}.
     *
     * @param fieldExtId the external ID of the field.
     * @param value the {@code String} to write.
     */
    void write(int fieldExtId, String value);

    /**
     * Writes a {@code long}.
     *
     * @param fieldExtId the external ID of the field.
     * @param value the {@code long} to write.
     */
    void write(int fieldExtId, long value);

    /**
     * Writes a byte array.
     *
     * @param fieldExtId the external ID of the field.
     * @param value the byte array to write.
     */
    void write(int fieldExtId, byte[] value);

    /**
     * Writes a {@code double}.
     *
     * @param fieldExtId the external ID of the field.
     * @param value the {@code double} to write.
     */
    void write(int fieldExtId, double value);
}
