package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One state of a load: its {@link LoadState}, the data known at that point (the cached data while
 * loading or after an error) and, for an error, its message.
 */
public class Resource<T> {

    @NonNull
    public final LoadState status;
    @Nullable
    public final T data;
    @Nullable
    public final String message;

    public Resource(@NonNull LoadState status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(LoadState.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(String message, @Nullable T data) {
        return new Resource<>(LoadState.ERROR, data, message);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(LoadState.LOADING, data, null);
    }

    @Override
    public String toString() {
        return "Resource{status=" + status + ", message='" + message + "', data=" + data + '}';
    }
}
