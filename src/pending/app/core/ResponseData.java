/*
 * Plain container for a parsed response: a header, items, tracking events grouped by EventType,
 * media files and two names.
 */
package app.core;

import java.util.List;
import java.util.Map;

public class ResponseData {
    public ResponseHeader header;
    public List<AdItem> items;
    public Map<EventType, List<TrackingEvent>> index;
    public List<MediaFile> entries;
    public String primaryName;
    public String secondaryName;

    public ResponseData() {
    }
}
