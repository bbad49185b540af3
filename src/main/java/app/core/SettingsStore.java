package app.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user properties that go with ad and offer requests as impression info: as request
 * parameters, or packed into one value.
 */
public class SettingsStore {

    private final Map<String, String> params;

    public SettingsStore(Map<String, String> params) {
        this.params = new LinkedHashMap<>(params);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The parameters as one "key=value&..." string, each key after the prefix, Base64-encoded
     * (URL-safe) when asked.
     */
    public String getData(String prefix, boolean encode) {
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (data.length() > 0) {
                data.append('&');
            }
            data.append(prefix).append(entry.getKey()).append('=').append(entry.getValue());
        }
        if (!encode) {
            return data.toString();
        }
        return Base64.encodeToString(data.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
