/*
 * Opens CustomContentActivity when a voice command mentions the horoscope, and passes every other
 * command on to VoiceCommandHandler.
 */
package com.belmerix.launcher3.search;

import android.content.Context;
import android.content.Intent;

import com.belmerix.launcher3.custom.CustomContentActivity;

public class HoroscopeSearchProvider extends VoiceCommandHandler {
  public HoroscopeSearchProvider(Context context) {
    super(context);
  }

  @Override
  public boolean handleVoiceCommand(String command) {
    // Matching ignores case and position, so "Read my Horoscope today" starts the activity and
    // returns true.
    String lowerCaseCommand = command.toLowerCase();
    if (lowerCaseCommand.contains("horoscope")) {
      context.startActivity(new Intent(context, CustomContentActivity.class));

      return true;
    }

    return super.handleVoiceCommand(command);
  }
}
