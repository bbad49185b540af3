/*
 * Base activity for tarot screens; onCreate fetches the Analytics instance that onEvent logs
 * through, and formattedDate gives today's date as text.
 */
package com.belmerix.tarot.lib

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.Analytics
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

abstract class AbsTarotActivity : AppCompatActivity() {

    private var mFirebaseRequests: Analytics? = null

    /**
     * Recomputed on every read; English month names are used whatever the device locale.
     */
    protected val formattedDate: String
        get() {
            val cal = Calendar.getInstance()
            return SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(cal.time)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFirebaseRequests = Analytics.getInstance(this)
    }

    fun onEvent(eventName: String, params: Map<String, String>?) {
        // Before onCreate the instance is null, so events are silently dropped.
        if (mFirebaseRequests != null) {
            if (params == null) {
                mFirebaseRequests!!.logEvent(eventName)
            } else {
                mFirebaseRequests!!.logEventWithParams(eventName, params)
            }
        }
    }
}
