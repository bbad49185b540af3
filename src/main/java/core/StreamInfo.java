package core;

import java.util.Map;

/**
 * The playable files of one video: its title and one stream address per quality ("360p", "720p",
 * ...).
 */
public class StreamInfo {
    private final String title;
    private final Map<String, String> streams;

    public StreamInfo(String title, Map<String, String> streams) {
        this.title = title;
        this.streams = streams;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Quality label to stream address; empty, never null.
     */
    public Map<String, String> getStreams() {
        return streams;
    }
}
