/*
 * Plain record with a name, a URL, a JSON payload and an enabled flag.
 */
package app.core;

import org.json.JSONObject;

public class JsonRecord {
    public String name;
    public String url;
    public JSONObject payload;
    public boolean enabled;
}
