/*
 * Abstract bridge that exposes OkHttp internals (pooled connections, header building, TLS setup,
 * address comparison and call failures) through one static instance. Callers reach every method
 * through ConnectionBridge.instance. This class never assigns that field, so a concrete subclass
 * must store itself there before any call, or the call fails with a NullPointerException.
 */
package app.core;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.Route;

public abstract class ConnectionBridge {

    /**
     * Mutable and shared by every caller; whichever implementation was stored last is the one
     * used.
     */
    public static ConnectionBridge instance;

    public abstract int responseCode(final Response.Builder builder);

    public abstract okhttp3.internal.connection.RealConnection acquireConnection(final ConnectionPool pool, final Address address, final okhttp3.internal.connection.StreamAllocation allocation, final Route route);

    /**
     * addHeader takes the name and value separately, while addLine takes one raw header line.
     */
    public abstract void addHeader(final Headers.Builder headers, final String name, final String value);

    public abstract void addLine(final Headers.Builder headers, final String line);

    public abstract void applyTls(final ConnectionSpec spec, final SSLSocket socket, final boolean isFallback);

    public abstract boolean equalAddress(final Address first, final Address second);

    public abstract okhttp3.internal.connection.RouteDatabase getConnectionHolder(final ConnectionPool pool);

    /**
     * Takes the pool together with the connection being tested, so the answer can depend on the
     * pool's state.
     */
    public abstract boolean isEligible(final ConnectionPool pool, final okhttp3.internal.connection.RealConnection connection);

    public abstract Socket openSocket(final ConnectionPool pool, final Address address, final okhttp3.internal.connection.StreamAllocation allocation);

    public abstract void releaseConnection(final ConnectionPool pool, final okhttp3.internal.connection.RealConnection connection);

    public abstract IOException wrapFailure(final Call call, final IOException cause);
}
