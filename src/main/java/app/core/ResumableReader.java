/*
 * Reports whether more data can be read, and releases what the reader holds.
 */
package app.core;

import java.io.IOException;

public interface ResumableReader {

    boolean hasMoreData() throws IOException;

    void release();

}
