/*
 * Wraps an IBinder so that two wrappers are equal and hash alike exactly when their binders are
 * equal, which lets the wrapper serve as a set or map key.
 */
package app.core;

import android.os.IBinder;

class BinderWrapper implements BinderToken
{
    private final IBinder binder;
    
    BinderWrapper(final IBinder binder) {
        this.binder = binder;
    }
    
    @Override
    public boolean equals(final Object o) {
        return o instanceof BinderWrapper && ((BinderWrapper)o).binder.equals(this.binder);
    }
    
    @Override
    public int hashCode() {
        return this.binder.hashCode();
    }
}
