/*
 * Node in a component tree that resolves JSON queries through the state of a weakly held host
 * component. attach records the host, calls its prepare method and merges its keys into this
 * node's key set. queryJson then goes through the host's state holder and returns null when there
 * is no host, the host has been collected, or it has no holder. clearHandlers releases every
 * handler and then empties the map.
 */
package app.core;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ObservableNode implements NativeComponentBundle
{
    private final Map<String, ComponentHandler> handlers;
    private final Set<String> keys;
    private final WeakReference<ObservableNode> parentRef;
    private WeakReference<HostComponent> hostRef;
    
    ObservableNode() {
        new HashMap<>();
        this.handlers = new HashMap<String, ComponentHandler>();
        this.keys = new HashSet<String>();
        new HashSet<>();
        this.parentRef = null;
    }
    
    private JsonResolver resolveState() {
        final HostComponent host = this.getHost();
        if (host != null) {
            final StateHolder holder = host.stateHolder;
            if (holder != null) {
                // The holder's value is cast to JsonResolver, so a value of any other type throws
                // ClassCastException.
                return (JsonResolver)holder.getValue();
            }
        }
        return null;
    }
    
    protected void attach(final HostComponent referent) {
        // Held weakly, so this node does not keep the host alive, and getHost may return null once
        // the host is collected.
        this.hostRef = new WeakReference<HostComponent>(referent);
        referent.prepare();
        // Keys build up across calls: attaching another host adds its keys and keeps the earlier
        // ones.
        this.keys.addAll(referent.getKeys());
    }
    
    public HostComponent getHost() {
        final WeakReference<HostComponent> hostRef = this.hostRef;
        if (hostRef == null) {
            return null;
        }
        return hostRef.get();
    }
    
    void clearHandlers() {
        final Iterator<ComponentHandler> iterator = this.handlers.values().iterator();
        while (iterator.hasNext()) {
            // Each handler is released before the map is cleared, so no handler is dropped without
            // release.
            iterator.next().release();
        }
        this.handlers.clear();
    }
    
    @Override
    public NativeComponentBundle getParent() {
        final WeakReference<ObservableNode> parentRef = this.parentRef;
        if (parentRef == null) {
            return null;
        }
        return parentRef.get();
    }
    
    public JSONObject queryJson(final String s) {
        final JsonResolver resolver = this.resolveState();
        if (resolver == null) {
            return null;
        }
        // The resolver is given this node as the context for the query string.
        return resolver.resolve(this, s);
    }
    
    static {
        Logger2.getLogger(ObservableNode.class);
    }
}
