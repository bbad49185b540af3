package app.core;

/**
 * Status of a load, with LOADING while it is still running.
 */
public enum LoadState {
    /**
     * The load succeeded.
     */
    SUCCESS,

    /**
     * The load failed.
     */
    ERROR,

    /**
     * The load is in progress.
     */
    LOADING,
}
