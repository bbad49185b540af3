/*
 * Collects bytes in an array borrowed from an ArrayPool and passes them to the wrapped stream
 * whenever the array fills or flush is called. close flushes, closes the wrapped stream and then
 * returns the array to the pool.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public final class PooledOutputStream extends OutputStream {
  private byte[] buf;
  private ArrayPool pool;
  private int count;
  private final OutputStream out;

  public PooledOutputStream(final OutputStream out, final ArrayPool pool) {
    this(out, pool, 65536);
  }

  PooledOutputStream(final OutputStream out, final ArrayPool pool, final int bufferSize) {
    this.out = out;
    this.pool = pool;
    buf = pool.get(bufferSize, byte[].class);
  }

  @Override
  public void write(final byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  @Override
  public void write(final byte[] b, int off, int len) throws IOException {
    int total = 0;
    do {
      int remaining = len - total;
      int idx = off + total;
      // An empty buffer with at least a buffer's worth of bytes left skips the copy. With a
      // 65536-byte buffer, writing 100000 bytes goes out in one call; with 10 bytes already
      // buffered, 65526 are copied and flushed, and the last 34474 stay buffered.
      if (count == 0 && remaining >= buf.length) {
        out.write(b, idx, remaining);
        return;
      }
      int bytesToWrite = Math.min(remaining, buf.length - count);
      System.arraycopy(b, idx, buf, count, bytesToWrite);
      count += bytesToWrite;
      total += bytesToWrite;
      flushIfFull();
    } while (total < len);
  }

  @Override
  public void write(final int b) throws IOException {
    // Cannot overflow, because every path that fills the array empties it straight away.
    buf[count++] = (byte) b;
    flushIfFull();
  }

  @Override
  public void flush() throws IOException {
    flushBuffer();
    out.flush();
  }

  @Override
  public void close() throws IOException {
    try {
      flush();
    } finally {
      out.close();
    }
    // Nulling buf means a second close does not return the array to the pool twice.
    releaseBuffer();
  }

  private void flushIfFull() throws IOException {
    if (count == buf.length) {
      flushBuffer();
    }
  }

  private void flushBuffer() throws IOException {
    if (count > 0) {
      out.write(buf, 0, count);
      count = 0;
    }
  }

  private void releaseBuffer() {
    if (buf != null) {
      pool.put(buf);
      buf = null;
    }
  }
}
