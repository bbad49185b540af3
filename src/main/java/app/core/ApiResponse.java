/*
 * Turns either a thrown error or a finished Retrofit response into one value object. data is set
 * only for successful responses. The error message comes from the error body when it has text and
 * otherwise from the HTTP status message. isSuccessful judges only by the code.
 */
package app.core;

import java.io.IOException;

import retrofit2.Response;

/**
 * The result of one Retrofit call: the body in {@link #data} when the call succeeded, otherwise
 * an error message.
 */
public class ApiResponse<T> {

    public final int code;
    public final T data;
    public final String errorMessage;

    public ApiResponse(Throwable error) {
        // A thrown error has no HTTP status, so it gets 500 and isSuccessful is false.
        code = 500;
        data = null;
        errorMessage = error.getMessage();
    }

    public ApiResponse(Response<T> response) {
        code = response.code();
        if (response.isSuccessful()) {
            data = response.body();
            errorMessage = null;
        } else {
            String message = null;
            if (response.errorBody() != null) {
                try {
                    // string() reads the whole error body. A read failure leaves message null, so
                    // the fallback below is used.
                    message = response.errorBody().string();
                } catch (IOException ignored) {
                }
            }
            // A blank body, like a missing or unreadable one, falls back to the status line's
            // message.
            if (message == null || message.trim().length() == 0) {
                message = response.message();
            }
            data = null;
            errorMessage = message;
        }
    }

    public boolean isSuccessful() {
        // True for codes 200 to 299.
        return code >= 200 && code < 300;
    }
}
