/* Stand-in for balsikandar's Android-Crash-Reporter CrashReporterInitProvider, which no registry
 * serves: a content provider that, when the app starts, installs an uncaught-exception handler
 * writing each crash's stack trace to a file in files/crashReports and then passes the crash on. */
package com.balsikandar.crashreporter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class CrashReporterInitProvider extends ContentProvider {

    public static File getCrashDirectory(Context context) {
        return new File(context.getFilesDir(), "crashReports");
    }

    @Override
    public boolean onCreate() {
        final File directory = getCrashDirectory(getContext());
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The handler here only writes the stack trace to a file and passes the crash on, whereas
        // the library's handler also posts a notification about the crash.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                directory.mkdirs();
                File file = new File(directory, "crash_" + System.currentTimeMillis() + ".txt");
                try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
                    throwable.printStackTrace(writer);
                }
            } catch (Exception ignored) {
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
