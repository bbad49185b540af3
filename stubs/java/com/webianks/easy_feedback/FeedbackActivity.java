/*
 * Stand-in for com.webianks.easy_feedback.FeedbackActivity, which no registry serves: a screen
 * where the user writes feedback and sends it with the device's e-mail app.
 */
package com.webianks.easy_feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText text = new EditText(this);
        text.setHint("Your feedback");
        text.setMinLines(5);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            // This stub adds no recipient and no device details, while the library's activity
            // takes the address from its starting intent.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            intent.putExtra(Intent.EXTRA_TEXT, text.getText().toString());
            try {
                startActivity(Intent.createChooser(intent, "Send feedback"));
                finish();
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No e-mail app found", Toast.LENGTH_SHORT).show();
            }
        });
        layout.addView(text);
        layout.addView(send);
        setContentView(layout);
    }
}
