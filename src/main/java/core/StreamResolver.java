/*
 * Turns a Vimeo video address into its title and its progressive MP4 addresses by quality. resolve
 * pulls the video number out of the address with VIDEO_ID, builds the player configuration request
 * for that number and enqueues it on the shared OkHttpClient. The response body goes to parse,
 * which builds the StreamInfo. Each call ends in exactly one callback call: onFailure for a bad
 * address, a network error, a non-2xx answer or unreadable JSON, and onSuccess otherwise.
 */
package core;

import com.belmerix.launcher3.network.ServerUrls;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Finds the playable files of a Vimeo video. The video's number is taken from its address
 * (https://vimeo.com/123, https://api.vimeo.com/videos/123, https://player.vimeo.com/video/123),
 * and the Vimeo player's configuration for it (player.vimeo.com/video/NUMBER/config) lists the
 * title and the progressive MP4 files by quality. The request runs on OkHttp's own thread, and the
 * callback is called there.
 */
public class StreamResolver {

    private static final String CONFIG_URL = "https://player.vimeo.com/video/%s/config";
    private static final Pattern VIDEO_ID = Pattern.compile("(\\d+)(?:[/?#].*)?$");

    private static StreamResolver sInstance;

    /**
     * One client for the singleton, so every resolve shares its connection pool and dispatcher
     * threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    private StreamResolver() {
    }

    public static synchronized StreamResolver getInstance() {
        if (sInstance == null) {
            sInstance = new StreamResolver();
        }
        return sInstance;
    }

    /**
     * @param videoUrl the video's address
     * @param referrer sent as the Referer header when not null (for videos embeddable only on
     *                 some sites)
     */
    public void resolve(String videoUrl, String referrer, StreamCallback callback) {
        // A null address gets no matcher and ends in the same failure as an address without a
        // number.
        Matcher matcher = videoUrl != null ? VIDEO_ID.matcher(videoUrl) : null;
        if (matcher == null || !matcher.find()) {
            // This failure reaches the callback on the calling thread, before resolve returns, not
            // on OkHttp's thread.
            callback.onFailure(new IllegalArgumentException("not a Vimeo video address: " + videoUrl));
            return;
        }
        Request.Builder request = new Request.Builder()
                .url(ServerUrls.of(String.format(CONFIG_URL, matcher.group(1))));
        if (referrer != null) {
            request.header("Referer", referrer);
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                StreamInfo info;
                // try-with-resources closes the body on every path, including a thrown parse
                // error. A null body is allowed as a resource and is simply not closed.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("stream configuration not available, HTTP " + response.code());
                    }
                    info = parse(body.string());
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                // onSuccess is called outside the try, so an exception thrown by the callback is
                // not caught and turned into a second answer through onFailure.
                callback.onSuccess(info);
            }
        });
    }

    /**
     * Reads {"video":{"title":...},"request":{"files":{"progressive":[{"quality":"720p","url":...}]}}}.
     */
    static StreamInfo parse(String json) throws IOException {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        // title stays null when "video" or its "title" is absent.
        String title = null;
        if (root.has("video") && root.getAsJsonObject("video").has("title")) {
            title = root.getAsJsonObject("video").get("title").getAsString();
        }
        // LinkedHashMap keeps the server's order of qualities. A repeated quality label keeps the
        // later URL.
        Map<String, String> streams = new LinkedHashMap<>();
        try {
            JsonArray progressive = root.getAsJsonObject("request").getAsJsonObject("files")
                    .getAsJsonArray("progressive");
            for (JsonElement element : progressive) {
                JsonObject file = element.getAsJsonObject();
                streams.put(file.get("quality").getAsString(), file.get("url").getAsString());
            }
        } catch (RuntimeException e) {
            throw new IOException("no progressive streams in the configuration", e);
        }
        // An empty "progressive" array passes the loop unharmed, so it is refused here, and
        // getStreams is never empty.
        if (streams.isEmpty()) {
            throw new IOException("no progressive streams in the configuration");
        }
        return new StreamInfo(title, streams);
    }
}
