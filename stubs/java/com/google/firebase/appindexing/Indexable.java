/* Stand-in for Firebase App Indexing, which no registry serves at a version that fits: one built entry of the on-device index. */
package com.google.firebase.appindexing;

import java.util.Map;

public interface Indexable {

    /** The entry's properties (name, url, image, ...), as its builder set them. */
    Map<String, Object> getProperties();
}
