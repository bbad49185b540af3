/*
 * Reacts to Firebase Cloud Messaging topic messages by starting a sync of app CPA data, then logs
 * each received message to analytics. The cpas_updated topic sets the force_app_cpas_sync
 * preference before asking AppCpaSyncService to sync soon. The cpas_changed topic only enqueues a
 * worker job, and any other sender is just logged.
 */
package com.belmerix.launcher3.services;

import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.belmerix.launcher3.cpa.service.AppCpaSyncService;
import com.belmerix.launcher3.cpa.service.AppCpaSyncWorker;
import com.belmerix.launcher3.settings.PrefsManager;

import java.util.Collections;

import app.core.Analytics;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String from = remoteMessage.getFrom();

        if ("/topics/cpas_updated".equals(from)) {
            PrefsManager.getInstance(this).setBoolean("force_app_cpas_sync", true);
            AppCpaSyncService.forceSyncSoon(this);
        } else if ("/topics/cpas_changed".equals(from)) {
            AppCpaSyncWorker.enqueueSync(this);
        }

        // Analytics may be unavailable, in which case the event is skipped. The sender is attached
        // as the key parameter only when it is non-empty.
        Analytics analytics = Analytics.getInstance(this);
        if (null != analytics) {
            if (!TextUtils.isEmpty(from)) {
                analytics.logEventWithParams("event_firebase_msg_foreground", Collections.singletonMap("key", from));
            } else {
                analytics.logEvent("event_firebase_msg_foreground");
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

}
