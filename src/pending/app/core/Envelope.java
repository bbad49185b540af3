/*
 * Mutable pair of a label and a Target. Outside code creates one through the byte constructor,
 * which ignores its argument, or through Holder.
 */
package app.core;

public final class Envelope
{
    public String label;
    public Target target;

    Envelope(byte unused) {
        this();
    }

    private Envelope() {
    }
    
    public static final class Holder
    {
        public Envelope envelope;
        
        public Holder() {
            // Each Holder starts with its own new Envelope.
            this.envelope = new Envelope((byte) 0);
        }
    }
}
