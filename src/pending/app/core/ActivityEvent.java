/*
 * Event that carries a name, a handled flag, a numeric type and an AdElement view, and passes a
 * fixed event name to NamedEvent.
 */
package app.core;

public final class ActivityEvent extends NamedEvent
{
    public String eventName;
    public boolean handled;
    public int eventType;
    public AdElement view;

    public ActivityEvent() {
        super("com.flurry.android.impl.ads.views.ActivityEvent");
    }
    
    public static final class EventKind
    {
        public static final int KIND_ONE = 1;
        public static final int KIND_TWO = 2;
        private static final int[] KINDS = { KIND_ONE, KIND_TWO };

        protected EventKind() {
        }

        public static int[] values() {
            // Returns a clone so that callers cannot change the shared KINDS array.
            return KINDS.clone();
        }
    }
}
