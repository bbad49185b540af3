/*
 * Indexes a fixed pack of twelve zodiac stickers with Firebase App Indexing in the background, at
 * most until one indexing run succeeds. scheduleIfNeeded reads a stored pack version and enqueues
 * work only while it is below 1. onHandleWork builds the pack and sticker entries, links them to
 * each other, clears this app's earlier index entries, then hands everything to indexStickers.
 * indexStickers submits the entries and writes version 1 only when the update task reports
 * success, so a failed run is retried the next time scheduleIfNeeded is called.
 */
package com.belmerix.launcher3.stickers;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.builders.Indexables;
import com.google.firebase.appindexing.builders.StickerBuilder;
import com.google.firebase.appindexing.builders.StickerPackBuilder;
import com.belmerix.launcher3.settings.PrefsManager;

/**
 * A JobIntentService runs onHandleWork on a background thread, which is why the blocking
 * Tasks.await calls below are allowed here.
 */
public class StickerIndexingService extends JobIntentService {

    public static void scheduleIfNeeded(Context context) {
        try {
            // The stored value defaults to 0, so a first install schedules work. Once
            // indexStickers stores 1, this check stops further runs.
            if (PrefsManager.getInstance(context).getInt("zodiac_pack_version", 0) < 1) {
                // JobIntentService expects the same job ID on every enqueue for this service
                // class, so 5445 has to stay constant.
                JobIntentService.enqueueWork(context,
                        StickerIndexingService.class,
                        5445,
                        new Intent(context, StickerIndexingService.class));
            }
        } catch (Exception e) {
            // Failures are ignored.
        }
    }

    /**
     * The intent built in scheduleIfNeeded carries no action or extras, and nothing below depends
     * on them.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        String action = intent.getAction();
        String message = "onHandleWork: action = [" + action + "]";

        // The pack needs both its name and its URL set before the stickers below are linked to it
        // with setIsPartOf.
        StickerPackBuilder stickerPackBuilder = Indexables.stickerPackBuilder()
                .setName("Zodiac Stickers")
                .setUrl("zodiacstickers://sticker/pack/zodiac");

        // Each sticker follows the same pattern: a name, its own deep-link URL under the pack's
        // scheme, a remote image, a description, the shared keyword plus its sign, and a link back
        // to the pack.
        StickerBuilder stickerBuilder1 = Indexables.stickerBuilder()
                .setName("Aquarius")
                .setUrl("zodiacstickers://sticker/sticker_aquarius")
                .setImage("https://firebasestorage.googleapis.com/v0/b/launcher3-horoscope.appspot.com/o/sticker%2Fzodiac%2Fsticker_aquarius.png?alt=media")
                .setDescription("Aquarius Sticker")
                .setKeywords("Zodiac", "Aquarius")
                .setIsPartOf(stickerPackBuilder);


        StickerBuilder stickerBuilder2 = Indexables.stickerBuilder()
                .setName("Aries")
                .setUrl("zodiacstickers://sticker/sticker_aries")
                .setImage("https://firebasestorage.googleapis.com/v0/b/launcher3-horoscope.appspot.com/o/sticker%2Fzodiac%2Fsticker_aries.png?alt=media")
                .setDescription("Aries Sticker")
                .setKeywords("Zodiac", "Aries")
                .setIsPartOf(stickerPackBuilder);

        StickerBuilder stickerBuilder3 = Indexables.stickerBuilder()
                .setName("Cancer")
                .setUrl("zodiacstickers://sticker/sticker_cancer")
                .setImage("https://firebasestorage.googleapis.com/v0/b/launcher3-horoscope.appspot.com/o/sticker%2Fzodiac%2Fsticker_cancer.png?alt=media")
                .setDescription("Cancer Sticker")
                .setKeywords("Zodiac", "Cancer")
                .setIsPartOf(stickerPackBuilder);


        StickerBuilder stickerBuilder4 = Indexables.stickerBuilder()
                .setName("Capricorn")
                .setUrl("zodiacstickers://sticker/sticker_capricorn")
                .setImage("https://firebasestorage.googleapis.com/v0/b/launcher3-horoscope.appspot.com/o/sticker%2Fzodiac%2Fsticker_capricorn.png?alt=media")
                .setDescription("Capricorn Sticker")
                .setKeywords("Zodiac", "Capricorn")
                .setIsPartOf(stickerPackBuilder);

        StickerBuilder stickerBuilder5 = Indexables.stickerBuilder()
                .setName("Gemini")
                .setUrl("zodiacstickers://sticker/sticker_gemini")
                .setImage("https://firebasestorage.googleapis.com/v0/b/launcher3-horoscope.appspot.com/o/sticker%2Fzodiac%2Fsticker_gemini.png?alt=media")
                .setDescription("Gemini Sticker")
                .setKeywords("Zodiac", "Gemini")
                .setIsPartOf(stickerPackBuilder);

        StickerBuilder stickerBuilder6 = Indexables.stickerBuilder()
                .setName("Leo")
                .setUrl("zodiacstickers://sticker/sticker_leo")
                .setImage("https://firebasestorage.googleapis.com/v0/b/launcher3-horoscope.appspot.com/o/sticker%2Fzodiac%2Fsticker_leo.png?alt=media")
                .setDescription("Leo Sticker")
                .setKeywords("Zodiac", "Leo")
                .setIsPartOf(stickerPackBuilder);

        StickerBuilder stickerBuilder7 = Indexables.stickerBuilder()
                .setName("Libra")
                .setUrl("zodiacstickers://sticker/sticker_libra")
                .setImage("https://firebasestorage.googleapis.com/v0/b/launcher3-horoscope.appspot.com/o/sticker%2Fzodiac%2Fsticker_libra.png?alt=media")
                .setDescription("Libra Sticker")
                .setKeywords("Zodiac", "Libra")
                .setIsPartOf(stickerPackBuilder);

        StickerBuilder stickerBuilder8 = Indexables.stickerBuilder()
                .setName("Pisces")
                .setUrl("zodiacstickers://sticker/sticker_pisces")
                .setImage("https://firebasestorage.googleapis.com/v0/b/launcher3-horoscope.appspot.com/o/sticker%2Fzodiac%2Fsticker_pisces.png?alt=media")
                .setDescription("Pisces Sticker")
                .setKeywords("Zodiac", "Pisces")
                .setIsPartOf(stickerPackBuilder);

        StickerBuilder stickerBuilder9 = Indexables.stickerBuilder()
                .setName("Sagittarius")
                .setUrl("zodiacstickers://sticker/sticker_sagittarius")
                .setImage("https://firebasestorage.googleapis.com/v0/b/launcher3-horoscope.appspot.com/o/sticker%2Fzodiac%2Fsticker_sagittarius.png?alt=media")
                .setDescription("Sagittarius Sticker")
                .setKeywords("Zodiac", "Sagittarius")
                .setIsPartOf(stickerPackBuilder);

        StickerBuilder stickerBuilder10 = Indexables.stickerBuilder()
                .setName("Scorpio")
                .setUrl("zodiacstickers://sticker/sticker_scorpio")
                .setImage("https://firebasestorage.googleapis.com/v0/b/launcher3-horoscope.appspot.com/o/sticker%2Fzodiac%2Fsticker_scorpio.png?alt=media")
                .setDescription("Scorpio Sticker")
                .setKeywords("Zodiac", "Scorpio")
                .setIsPartOf(stickerPackBuilder);

        StickerBuilder stickerBuilder11 = Indexables.stickerBuilder()
                .setName("Taurus")
                .setUrl("zodiacstickers://sticker/sticker_taurus")
                .setImage("https://firebasestorage.googleapis.com/v0/b/launcher3-horoscope.appspot.com/o/sticker%2Fzodiac%2Fsticker_taurus.png?alt=media")
                .setDescription("Taurus Sticker")
                .setKeywords("Zodiac", "Taurus")
                .setIsPartOf(stickerPackBuilder);

        StickerBuilder stickerBuilder12 = Indexables.stickerBuilder()
                .setName("Virgo")
                .setUrl("zodiacstickers://sticker/sticker_virgo")
                .setImage("https://firebasestorage.googleapis.com/v0/b/launcher3-horoscope.appspot.com/o/sticker%2Fzodiac%2Fsticker_virgo.png?alt=media")
                .setDescription("Virgo Sticker")
                .setKeywords("Zodiac", "Virgo")
                .setIsPartOf(stickerPackBuilder);

        // Links the pack to all twelve stickers after every sticker has been configured. Each
        // sticker already points back to the pack, so both directions of the relation exist before
        // any build() call in indexStickers.
        stickerPackBuilder.setHasSticker(stickerBuilder1, stickerBuilder2, stickerBuilder3, stickerBuilder4,
                stickerBuilder5, stickerBuilder6, stickerBuilder7, stickerBuilder8,
                stickerBuilder9, stickerBuilder10, stickerBuilder11, stickerBuilder12);

        // Everything this app has indexed is cleared first, so stale or renamed entries do not
        // survive. Indexing runs once removal completes whether or not removal succeeded,
        // and the removal result is passed along but not checked.
        Task<Void> task = FirebaseAppIndex.getInstance().removeAll();
        try {
            // Waits for the removal so the new entries are written after the old ones are gone. If
            // the wait fails, indexing still goes ahead.
            Tasks.await(task);
        } catch (Exception e) {
            // Failures are ignored.
        }
        // All thirteen builders are passed on unbuilt, and indexStickers turns them into
        // Indexables.
        indexStickers(stickerPackBuilder,
                stickerBuilder1, stickerBuilder2, stickerBuilder3, stickerBuilder4,
                stickerBuilder5, stickerBuilder6, stickerBuilder7, stickerBuilder8,
                stickerBuilder9, stickerBuilder10, stickerBuilder11, stickerBuilder12, task);
    }


    /**
     * Builds the pack and its twelve stickers and submits them in a single update call. The stored
     * version changes only when that update succeeds.
     */
    public void indexStickers(
            StickerPackBuilder stickerPackBuilder,
            StickerBuilder stickerBuilder1,
            StickerBuilder stickerBuilder2,
            StickerBuilder stickerBuilder3,
            StickerBuilder stickerBuilder4,
            StickerBuilder stickerBuilder5,
            StickerBuilder stickerBuilder6,
            StickerBuilder stickerBuilder7,
            StickerBuilder stickerBuilder8,
            StickerBuilder stickerBuilder9,
            StickerBuilder stickerBuilder10,
            StickerBuilder stickerBuilder11,
            StickerBuilder stickerBuilder12, Task<Void> task) {

        // The pack entry goes first and the stickers follow in the same order as in setHasSticker.
        Task<Void> task1 = FirebaseAppIndex.getInstance().update(
                stickerPackBuilder.build(),
                stickerBuilder1.build(), stickerBuilder2.build(), stickerBuilder3.build(),
                stickerBuilder4.build(), stickerBuilder5.build(), stickerBuilder6.build(),
                stickerBuilder7.build(), stickerBuilder8.build(), stickerBuilder9.build(),
                stickerBuilder10.build(), stickerBuilder11.build(), stickerBuilder12.build());
        try {
            // If the update fails, or the wait itself throws, the exception is ignored and the
            // success check below decides what happens next.
            Tasks.await(task1);
        } catch (Exception e) {
            // Failures are ignored.
        }
        String message = "onComplete: success = [" + task1.isSuccessful() + "]";
        // isSuccessful is false for a failed task and also for one that never finished because the
        // wait was interrupted. In both cases the version stays below 1, so scheduleIfNeeded will
        // enqueue the job again.
        if (task1.isSuccessful()) {
            PrefsManager.getInstance(StickerIndexingService.this)
                    .setInt("zodiac_pack_version", 1);
        }
    }
}
