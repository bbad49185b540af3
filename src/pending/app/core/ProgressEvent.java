/*
 * Tracking event that adds an offset string, which takes part in equality, hashing and the string
 * form on top of the inherited fields.
 */
package app.core;

public class ProgressEvent extends TrackingEvent{

    public String offset;

    public ProgressEvent(){

    }

    @Override
    public boolean equals(Object o) {
        // self check
        if (this == o)
            return true;
        // type check
        if (!(o instanceof ProgressEvent))
            return false;
        // inherited fields
        if (!super.equals(o))
            return false;
        ProgressEvent event = (ProgressEvent) o;
        // field comparison
        return this.offset.equals(event.offset);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The 31-multiplier combine keeps the hash consistent with equals, which compares the same
        // inherited state and offset.
        result = 31 * result + offset.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // For offset 5 this gives ProgressEvent:[ followed by the parent text, then ;offset:5].
        String result = "ProgressEvent:[" + super.toString() + ";";
        result += "offset:" + offset;
        return result + "]";
    }
}
