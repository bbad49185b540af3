package com.belmerix.launcher3.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.home.horoscope.libra.theme.R;

/**
 * The torch: switches the flashlight of the first camera that has one on or off and closes at
 * once, without showing anything (started by the torch shortcut, the torch widget, the torch tile
 * and the voice command, all with fast_toggle=true). The torch state is followed with a camera
 * torch callback kept for the life of the process, so a torch switched by another app is seen too.
 */
public class TorchActivity extends Activity {

    private static final Object sLock = new Object();
    private static String sCameraId;
    private static boolean sTorchOn;
    private static CameraManager.TorchCallback sTorchCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toggleTorch(getApplicationContext());
        finish();
    }

    private static void toggleTorch(Context context) {
        final CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            synchronized (sLock) {
                if (sCameraId == null) {
                    sCameraId = findFlashCamera(cameraManager);
                    if (sCameraId == null) {
                        Toast.makeText(context, R.string.torch_not_available, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sTorchCallback = new CameraManager.TorchCallback() {
                        @Override
                        public void onTorchModeChanged(String cameraId, boolean enabled) {
                            synchronized (sLock) {
                                if (cameraId.equals(sCameraId)) {
                                    sTorchOn = enabled;
                                }
                            }
                        }
                    };
                    cameraManager.registerTorchCallback(sTorchCallback, new Handler(Looper.getMainLooper()));
                }
                final boolean on = !sTorchOn;
                cameraManager.setTorchMode(sCameraId, on);
                sTorchOn = on;
            }
        } catch (CameraAccessException | IllegalArgumentException e) {
            Toast.makeText(context, R.string.torch_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    private static String findFlashCamera(CameraManager cameraManager) throws CameraAccessException {
        for (String id : cameraManager.getCameraIdList()) {
            Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (Boolean.TRUE.equals(flash)) {
                return id;
            }
        }
        return null;
    }
}
