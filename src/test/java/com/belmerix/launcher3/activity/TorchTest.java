/*
 * Checks that three ways of starting the torch all reach TorchActivity, and that each start of
 * TorchActivity flips the torch. A camera with a flash is registered first. The shortcut picker's
 * result intent is then launched, which turns the torch on. Next the widget's click is followed to
 * a second launch, which turns it off. The voice phrase is checked only for the intent it starts.
 * The torch mode carries over between launches in the shadow camera manager, so the on-then-off
 * assertions depend on this order.
 */
package com.belmerix.launcher3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.belmerix.launcher3.appwidget.TorchShortcutAppWidget;
import com.belmerix.launcher3.search.HoroscopeSearchProvider;
import com.home.horoscope.libra.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The shortcut picker, the widget and the voice phrase all start the torch, which toggles. */
@RunWith(RobolectricTestRunner.class)
public class TorchTest {

    @Test
    public void shortcutWidgetAndVoiceStartTheTorchWhichTogglesOnThenOff() {
        Context app = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" must report a flash unit, and every torch assertion below reads the mode of
        // this same id.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(flash)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);

        TorchShortcutActivity picker = Robolectric.buildActivity(TorchShortcutActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        // Started with ACTION_CREATE_SHORTCUT, the picker finishes with a result: RESULT_OK, the
        // shortcut's name and the intent the shortcut launches.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent shortcut = shadowOf(picker).getResultIntent();
        assertEquals(app.getString(R.string.torch), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent torch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(TorchActivity.class.getName(), torch.getComponent().getClassName());
        // The fast_toggle extra is expected here and again on the voice intent at the end.
        assertTrue(torch.getBooleanExtra("fast_toggle", false));

        Robolectric.buildActivity(TorchActivity.class, torch).setup();
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(TorchShortcutAppWidget.class, R.layout.appwidget_activity_shortcut);
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.image).performClick();
        // The widget's click is read as an activity start recorded on the application. It is only
        // recorded, not run, so the next line launches it by hand.
        Intent fromWidget = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TorchActivity.class.getName(), fromWidget.getComponent().getClassName());
        Robolectric.buildActivity(TorchActivity.class, fromWidget).setup();
        // This second start finds the torch on and turns it off.
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity hosts the search provider. The phrase must be recognised (true) and
        // must start the torch activity with fast_toggle, which is not launched here.
        assertTrue(new HoroscopeSearchProvider(host).handleVoiceCommand("Lumos"));
        Intent fromVoice = shadowOf(host).getNextStartedActivity();
        assertEquals(TorchActivity.class.getName(), fromVoice.getComponent().getClassName());
        assertTrue(fromVoice.getBooleanExtra("fast_toggle", false));
    }
}
