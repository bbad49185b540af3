/*
 * Logging levels, listed from the most detailed down to NONE.
 */
package app.core;

public enum LogLevel {
    VERBOSE,
    DEBUG,
    ERROR,
    NONE
}
