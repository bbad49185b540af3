/*
 * Base type for a loader host bound to an owner that is both a LifecycleOwner and a
 * ViewModelStoreOwner. create builds a ViewModelLoaderImpl from that owner and its ViewModelStore.
 */
package app.core;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class ViewModelLoaderHost {

    public static <T extends LifecycleOwner & ViewModelStoreOwner> ViewModelLoaderHost create(T owner) {
        ViewModelLoaderImpl impl = new ViewModelLoaderImpl(owner,
                owner.getViewModelStore());
        return impl;
    }

    public abstract void update();

    @Deprecated
    public abstract void dump(
            String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
}
