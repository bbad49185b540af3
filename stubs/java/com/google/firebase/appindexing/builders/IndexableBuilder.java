/* Stand-in for Firebase App Indexing, which no registry serves at a version that fits: the common part of the entry builders. */
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class IndexableBuilder<T extends IndexableBuilder<?>> {

    final Map<String, Object> properties = new LinkedHashMap<>();

    IndexableBuilder(String type) {
        properties.put("type", type);
    }

    @SuppressWarnings("unchecked")
    T put(String key, Object value) {
        properties.put(key, value);
        return (T) this;
    }

    public T setName(String name) {
        return put("name", name);
    }

    public T setUrl(String url) {
        return put("url", url);
    }

    public T setImage(String url) {
        return put("image", url);
    }

    public T setDescription(String description) {
        return put("description", description);
    }

    public T setKeywords(String... keywords) {
        return put("keywords", Arrays.asList(keywords));
    }

    /**
     * The result only carries a copy of the properties map; the library's Indexable exposes no
     * such map.
     */
    public Indexable build() {
        final Map<String, Object> built = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
        return () -> built;
    }
}
