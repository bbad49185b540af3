/*
 * Pairs an event type with a URL, with equality and hashing over both fields so equal events match
 * in hashed collections.
 */
package app.core;

public class TrackingEvent {
    public EventType type;
    public String url;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TrackingEvent))
            return false;
        TrackingEvent other = (TrackingEvent) obj;
        // The type is compared by reference with ==, while the URL is compared by value.
        return this.type == other.type && this.url.equals(other.url);
    }

    @Override
    public int hashCode() {
        int result = this.url.hashCode();
        result = 31 * result + this.type.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String output = "TrackingEvent:[";
        output += "event:" + type + ";";
        output += "url:" + url + ";";
        output += "]";
        return output;
    }
}
