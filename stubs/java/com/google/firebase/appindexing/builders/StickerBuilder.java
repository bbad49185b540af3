/* Stand-in for Firebase App Indexing, which no registry serves at a version that fits: builds a sticker entry. */
package com.google.firebase.appindexing.builders;

public final class StickerBuilder extends IndexableBuilder<StickerBuilder> {

    StickerBuilder() {
        super("Sticker");
    }

    /** Links the sticker to its pack by the pack's URL. */
    public StickerBuilder setIsPartOf(StickerPackBuilder pack) {
        return put("isPartOf", pack.properties.get("url"));
    }
}
