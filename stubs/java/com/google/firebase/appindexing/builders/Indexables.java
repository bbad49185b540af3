/* Stand-in for Firebase App Indexing, which no registry serves at a version that fits: factory of the entry builders. */
package com.google.firebase.appindexing.builders;

public final class Indexables {

    private Indexables() {
    }

    public static StickerBuilder stickerBuilder() {
        return new StickerBuilder();
    }

    public static StickerPackBuilder stickerPackBuilder() {
        return new StickerPackBuilder();
    }
}
