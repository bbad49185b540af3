/*
 * Contract for handlers that open URIs described by JSON arguments, report preparation and release
 * their resources. Results go out through two nested callbacks: PexCallback gets named events with
 * a data map, and PrepareListener gets an ErrorInfo result.
 */
package app.core;

import android.content.Context;

import com.verizon.ads.ErrorInfo;

import java.util.Map;

import org.json.JSONObject;

public interface PexActionHandler
{
    void openUri(final Context context, final PexCallback callback, final JSONObject arguments);
    
    void prepareListener(final PrepareListener listener, final boolean flag, final JSONObject arguments);
    
    void release();
    
    public interface PexCallback
    {
        void onEvent(final String name, final Map<String, Object> data);
    }
    
    public interface PrepareListener
    {
        void onPrepared(final ErrorInfo result);
    }
}
