/*
 * Reads US-ASCII lines from an input stream through its own byte buffer, removing the newline and
 * any carriage return before it. readLine scans the buffered bytes for a newline, and when a line
 * runs past the end of the buffer, it copies chunks into a growing byte stream while refilling.
 * Reading and closing both lock on the input stream, and after close the buffer is null, which
 * readLine treats as closed. When the stream ends before a newline, readLine throws EOFException.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

class LineReader implements Closeable {

    private final InputStream input;
    private final Charset charset;
    /* Buffered stream */
    private byte[] buffer;
    /**
     * Position of the next unread byte; bufferLen is the count of valid bytes, or -1 once a refill
     * has hit the end of the stream.
     */
    private int bufferPos;
    private int bufferLen;

    public LineReader(InputStream input, Charset charset) {
        this(input, 8192, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null)
            throw new NullPointerException();
        if (capacity < 0)
            throw new IllegalArgumentException("capacity <= 0");
        // Only US-ASCII is accepted, so each byte is one character and scanning raw bytes for '\n'
        // is correct.
        if (!(charset.equals(StandardCharsets.US_ASCII)))
            throw new IllegalArgumentException("Unsupported encoding");

        this.input = in;
        this.charset = charset;
        buffer = new byte[capacity];
    }

    private void fill() throws IOException {
        // Reaching the end of the stream throws instead of returning, so a refill never leaves -1
        // as the length.
        int n = input.read(buffer, 0, buffer.length);
        if (n == -1)
            throw new EOFException();
        bufferPos = 0;
        bufferLen = n;
    }

    public void close() throws IOException {
        synchronized (input) {
            // A null buffer marks the reader as closed, which makes a second close do nothing.
            if (buffer != null) {
                buffer = null;
                input.close();
            }
        }
    }

    public boolean isEndOfStream() {
        // True only after a refill inside readLine has hit the end of the stream.
        return bufferLen == -1;
    }

    public String readLine() throws IOException {
        synchronized (input) {
            if (buffer == null)
                throw new IOException("LineReader is closed");
            if (bufferPos >= bufferLen)
                fill();

            for (int i = bufferPos; i != bufferLen; i++) {
                if (buffer[i] == '\n') {
                    int endOffset = i;
                    // The endOffset check keeps the index from reading before the start of the
                    // line.
                    if (endOffset != bufferPos && buffer[endOffset - 1] == '\r')
                        endOffset--;
                    String result = new String(buffer, bufferPos, endOffset - bufferPos, charset.name());
                    bufferPos = i + 1;
                    return result;
                }
            }
            // Sized for the leftover bytes plus room for 80 more. Its toString drops a trailing
            // carriage return, which covers a '\r' at the end of one chunk followed by '\n' at the
            // start of the next.
            ByteArrayOutputStream out = new ByteArrayOutputStream(bufferLen - bufferPos + 80) {
                public String toString() {
                    int len = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, len, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        // The constructor only accepts StandardCharsets.US_ASCII, so its name
                        // is expected to resolve.
                        throw new AssertionError(e);
                    }
                }
            };
            while (true) {
                out.write(buffer, bufferPos, bufferLen - bufferPos);
                // Set to -1 before refilling so that, if fill throws EOFException, isEndOfStream
                // reports true.
                bufferLen = -1;
                fill();
                for (int i = bufferPos; i != bufferLen; i++) {
                    if (buffer[i] == '\n') {
                        // If the newline is the first byte of the new chunk, nothing more is
                        // written.
                        if (i != bufferPos)
                            out.write(buffer, bufferPos, i - bufferPos);
                        bufferPos = i + 1;

                        return out.toString();
                    }
                }
            }
        }
    }
}
