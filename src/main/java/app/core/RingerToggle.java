/*
 * Maps the system ringer mode to a tile icon and label and, on a tap, moves it one step through
 * normal, vibrate and silent, then back to normal. Icon and label are read from the audio service
 * on every call, so the tile follows ringer changes made elsewhere too.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;

import com.home.horoscope.libra.theme.R;

/**
 * Steps the ringer through normal, vibrate and silent. Entering or leaving silent mode may need
 * do-not-disturb access on API 24+; the mode is then left as it is.
 */
public class RingerToggle extends ToggleItem {

    /**
     * Taken from the application context once; it may be null, and every method checks for that.
     */
    private final AudioManager audioManager;

    public RingerToggle(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private int getRingerMode() {
        // Without an audio service the tile reports normal mode, so icon and label fall back to
        // the sound entries.
        return audioManager != null ? audioManager.getRingerMode() : AudioManager.RINGER_MODE_NORMAL;
    }

    @Override
    public int getIcon() {
        switch (getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                return R.drawable.ic_vibration_white_24dp;
            case AudioManager.RINGER_MODE_SILENT:
                return R.drawable.ic_volume_off_white_24dp;
            default:
                return R.drawable.ic_volume_up_white_24dp;
        }
    }

    @Override
    public int getLabel() {
        switch (getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                return R.string.ringer_vibrate;
            case AudioManager.RINGER_MODE_SILENT:
                return R.string.ringer_silent;
            default:
                return R.string.ringer_sound;
        }
    }

    @Override
    public boolean onClick() {
        if (audioManager == null) {
            return false;
        }
        int next;
        // Any mode other than normal or vibrate, silent included, wraps back to normal: normal
        // gives vibrate, vibrate gives silent, silent gives normal.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                next = AudioManager.RINGER_MODE_VIBRATE;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                next = AudioManager.RINGER_MODE_SILENT;
                break;
            default:
                next = AudioManager.RINGER_MODE_NORMAL;
                break;
        }
        try {
            audioManager.setRingerMode(next);
        } catch (SecurityException e) {
            Logger.error(e, "toggle: ringer mode not allowed");
        }
        // A tap never opens another screen, so the sidebar stays open.
        return false;
    }
}
