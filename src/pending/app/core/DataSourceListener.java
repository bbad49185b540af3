/*
 * Lifecycle callbacks for a data load, added on top of ResumableReader's methods.
 */
package app.core;

interface DataSourceListener extends ResumableReader {
    void onStart();
    void onLoaded(SourceData data, String mimeType);
    void onFailed(DataSource.LoadError exception);
    void onStop();
}
