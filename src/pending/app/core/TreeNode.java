/*
 * Serializable tree node whose public fields hold its data and its links to a parent and a child
 * list. Equality and hashing depend only on key, so nodes with matching keys collide in hash sets
 * and maps.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public class TreeNode implements Serializable {

    private static final long serialVersionUID = 441419347585215353L;

    public String label;
    public String key;
    public String value;
    public NodeDetails details;
    public boolean selected;
    public StoredData meta;
    public TreeNode parent;
    public ArrayList<TreeNode> children;

    // Nodes are equal when they share a non-null key
    @Override
    public boolean equals(final Object obj) {
        boolean result = (this == obj);
        // The exact class check means a subclass instance never equals a TreeNode; with a null
        // key, only the same instance is equal.
        if (!result && obj != null && TreeNode.class == obj.getClass() && key != null) {
            result = key.equals(((TreeNode)obj).key);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Every null-key node hashes to 0, which agrees with equals because such nodes only match
        // themselves.
        return key != null ? key.hashCode() : 0;
    }
}
