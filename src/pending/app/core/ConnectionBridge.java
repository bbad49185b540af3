package app.core;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * Abstract bridge whose implementation is held in the static instance. Callers go through that
 * field, so it has to be assigned before any method is used.
 */
public abstract class ConnectionBridge {

    /**
     * Shared by every caller and null until something assigns it.
     */
    public static ConnectionBridge instance;

    public abstract int responseCode(final Response.ResponseBuilder builder);

    public abstract okhttp3.internal.connection.aUx acquireConnection(final ConnectionPool pool, final Address address, final okhttp3.internal.connection.AuX allocation, final Route route);

    public abstract void addHeader(final HeaderSet.Builder headers, final String name, final String value);

    public abstract void addLine(final HeaderSet.Builder headers, final String line);

    public abstract void applyTls(final TlsSpec spec, final SSLSocket socket, final boolean isFallback);

    public abstract boolean equalAddress(final Address first, final Address second);

    public abstract okhttp3.internal.connection.AUx getConnectionHolder(final ConnectionPool pool);

    public abstract boolean isEligible(final ConnectionPool pool, final okhttp3.internal.connection.aUx connection);

    public abstract Socket openSocket(final ConnectionPool pool, final Address address, final okhttp3.internal.connection.AuX allocation);

    public abstract void releaseConnection(final ConnectionPool pool, final okhttp3.internal.connection.aUx connection);

    public abstract IOException wrapFailure(final HttpCall call, final IOException cause);
}
