/*
 * An abstract connector obtained through a builder, which captures a Context and builds
 * RemoteServiceConnectorImpl. Subclasses handle listener registration, release, and getService,
 * which may return null or throw RemoteException.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class RemoteServiceConnector {

    @NonNull
    public static Builder builder(@NonNull final Context context) {
        return new Builder(context);
    }

    public abstract void setListener(
            @Nullable ConnectorListener listener
    );

    @Nullable
    public abstract InstallReferrerData getService() throws RemoteException;

    public abstract void release();

    public static final class Builder {

        private final Context context;

        private Builder(@NonNull final Context context) {
            this.context = context;
        }

        @NonNull
        public RemoteServiceConnector build() {
            // builder() does not check its argument, so a null Context is first rejected here.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            return new RemoteServiceConnectorImpl(context);
        }
    }
}
