/* Stand-in for Firebase App Indexing, which no registry serves at a version that fits: builds a sticker-pack entry. */
package com.google.firebase.appindexing.builders;

import java.util.ArrayList;
import java.util.List;

public final class StickerPackBuilder extends IndexableBuilder<StickerPackBuilder> {

    StickerPackBuilder() {
        super("StickerPack");
    }

    /** Links the pack to its stickers by their URLs. */
    public StickerPackBuilder setHasSticker(StickerBuilder... stickers) {
        List<Object> urls = new ArrayList<>();
        for (StickerBuilder sticker : stickers) {
            urls.add(sticker.properties.get("url"));
        }
        return put("hasSticker", urls);
    }
}
