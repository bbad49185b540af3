package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MediaItem implements Serializable{

	private static final long serialVersionUID = -7716027694845877155L;

    /** Supported media types. */
	
	public enum MediaType {
        @SerializedName("video") VIDEO
    };
    
    /** Media identifier. */
	
    public String contentId;
    public MediaType type;
    public String title;
    public MediaMetadata metadata;
    public MediaSource source;
    public Date createdAt;

    /**
     * Compares this instance with another for equality. This instance is considered
     * to be equal to the other if contentIds are equal.
     *
     * @param other An object, possibly null.
     * @return Returns true if this instance is considered to be equal to the other,
     * otherwise false.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // An exact class match keeps equals symmetric with subclasses, which never compare equal.
        if (other != null && MediaItem.class == other.getClass()) {
            MediaItem o = (MediaItem) other;
            // Two items with null contentIds are never equal unless they are the same instance.
            if (contentId != null && o.contentId != null) {
                return contentId.equals(o.contentId);
            }
        }
        return false;
    }

    /**
     * Returns the hashCode of this instance based solely on contentId.
     *
     * @return The hashCode of the contentId.
     */
    @Override
    public int hashCode() {
        // Matches equals, since equal items share a non-null contentId; a null contentId hashes to
        // 0.
        return contentId != null ? contentId.hashCode() : 0;
    }
}
