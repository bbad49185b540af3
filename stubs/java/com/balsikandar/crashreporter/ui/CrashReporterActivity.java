/* Stand-in for balsikandar's Android-Crash-Reporter CrashReporterActivity, which no registry
 * serves: shows the crash logs that CrashReporterInitProvider wrote, newest first. */
package com.balsikandar.crashreporter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.balsikandar.crashreporter.CrashReporterInitProvider;

import java.io.File;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;

public class CrashReporterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextIsSelectable(true);

        StringBuilder builder = new StringBuilder();
        File[] files = CrashReporterInitProvider.getCrashDirectory(this).listFiles();
        if (files == null || files.length == 0) {
            builder.append("No crashes recorded.");
        } else {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                builder.append(file.getName()).append('\n');
                try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line).append('\n');
                    }
                } catch (Exception e) {
                    builder.append(e.getMessage());
                }
                builder.append("\n\n");
            }
        }
        // All crash files are shown as one selectable text. The library's own viewer instead lists
        // crashes and logged exceptions on separate tabs.
        text.setText(builder);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
