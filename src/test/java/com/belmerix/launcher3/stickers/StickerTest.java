/*
 * Follows the sticker pack from start to picker. After 31 seconds of main-looper time a job is
 * pending. The indexing service, run by hand, fills the app index and records pack version 1,
 * after which scheduling queues nothing. A sticker deep link then resolves to the picker, which
 * lists twelve items.
 */
package com.belmerix.launcher3.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerix.launcher3.settings.PrefsManager;
import com.google.firebase.appindexing.FirebaseAppIndex;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** 30 s after the start the pack is indexed once; the picker shows the 12 stickers. */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    @Test
    public void theStartIndexesThePackOnceAndThePickerShowsTwelveStickers() {
        Context app = RuntimeEnvironment.getApplication();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Idling past the 30 s delay lets the work scheduled at start run, which leaves job 5445
        // pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNotNull(jobs.getPendingJob(5445));

        // The pending job is cancelled and onHandleWork is called directly, so the indexing runs
        // inside the test.
        jobs.cancel(5445);
        Robolectric.buildService(StickerIndexingService.class).create().get().onHandleWork(new Intent());
        shadowOf(Looper.getMainLooper()).idle(); // the index's tasks complete on the main thread
        Map<?, ?> index = ReflectionHelpers.getField(FirebaseAppIndex.getInstance(), "index");
        // Thirteen entries, one more than the picker lists, and one of them keyed by the libra
        // sticker's link.
        assertEquals(13, index.size());
        assertTrue(index.containsKey("zodiacstickers://sticker/sticker_libra"));
        assertEquals(1, PrefsManager.getInstance(app).getInt("zodiac_pack_version", 0));

        // With pack version 1 stored, scheduling again queues no job.
        StickerIndexingService.scheduleIfNeeded(app);
        assertEquals(null, jobs.getPendingJob(5445));

        // setPackage limits resolution to this app, so the link must resolve to the picker itself.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("zodiacstickers://sticker/sticker_leo")).setPackage(app.getPackageName());
        assertEquals(StickerPickerActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        StickerPickerActivity picker = Robolectric.buildActivity(StickerPickerActivity.class, view).setup().get();
        RecyclerView list = picker.findViewById(com.belmerix.tarot.lib.R.id.recycler_view);
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
