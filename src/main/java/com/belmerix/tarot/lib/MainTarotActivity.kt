/*
 * Home screen of the tarot feature: onCreate builds the header, shows the coin balance read from
 * TarotSettings, records the startup day, wires four menu entries and loads an ad. Each menu tap
 * logs a tarot_menu_clicked event with its type before opening a screen or showing a toast.
 * mTarotCoinCount caches the stored balance and is re-read in onResume so the display follows
 * changes saved elsewhere. The dateFormat helper converts between Date and yyyy/MM/dd text for the
 * startup-day check.
 */
package com.belmerix.tarot.lib

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.belmerix.tarot.lib.daily.DailyTarotActivity
import com.belmerix.tarot.lib.dialogs.TarotDialogFragment
import com.belmerix.tarot.lib.explore.ExploreTarotDeckActivity
import com.belmerix.tarot.lib.receivers.NotificationReceiver
import com.belmerix.tarot.lib.util.TarotSettings
import com.belmerix.tarot.lib.view.TarotHeaderView
import com.belmerix.utilities.ads.view.HubAdView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date

@SuppressLint("SetTextI18n", "PrivatePropertyName")
class MainTarotActivity : AbsTarotActivity() {

    /**
     * Cached coin balance; null until onCreate reads it from TarotSettings.
     */
    private var mTarotCoinCount: Int? = null


    /**
     * With format true, formats value as yyyy/MM/dd text; otherwise parses value's string form
     * into a Date at midnight of that day. The result type is Any, so callers convert it. Both use
     * the device's default locale, and parsing text not in that pattern throws ParseException.
     */
    @SuppressLint("SimpleDateFormat")
    private fun dateFormat(format: Boolean, value: Any) =
        when (format) {
            true -> {
                "yyyy/MM/dd".let {
                    SimpleDateFormat(it).format(value)
                }
            }
            else -> "yyyy/MM/dd".let {
                SimpleDateFormat(it).parse(value.toString())
            }
        }


    private fun scheduleEnticement(context: Context) {
        val cal = Calendar.getInstance()
        val current = Calendar.getInstance()

        val intent = Intent(context, NotificationReceiver::class.java)
        intent.action = "com.belmerix.launcher3.action.ENTICE_USER_TAROT"

        // Request code 131 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent,
        // so cancel removes any alarm set earlier through it.
        val pIntent =
            PendingIntent.getBroadcast(context, 131, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        //cancel existing
        am.cancel(pIntent)

        // The trigger time is the current moment, so the alarm fires as soon as it is set.
        am.set(AlarmManager.RTC_WAKEUP, current.timeInMillis, pIntent)

    }

    /**
     * Shows the reward dialog, then adds awarded to the cached balance, saves it and updates the
     * coin label; if the balance was never loaded it stays null and nothing is saved.
     */
    private fun showRewardedCoinsDialog(awarded: Int) {

        TarotDialogFragment.newInstance(R.layout.dialog_rewarded_coins, object : TarotDialogFragment.Listener {
            override fun setupViews(dialog: Dialog, view: View) {

                //setup the button
                val button = view.findViewById<View>(R.id.close_button)
                button.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        dialog.dismiss()
                    }
                })

                val reward_description = view.findViewById<View>(R.id.reward_description) as TextView
                reward_description.setText(String.format("You have been awarded  %d Tarot Coins", awarded))
            }
        }
        ).show(supportFragmentManager, "rewarded_coins_dialog")

        //add to earned
        mTarotCoinCount = mTarotCoinCount?.plus(awarded)
        mTarotCoinCount?.let { TarotSettings.setTarotCoins(this, it) }
        val coin_count = findViewById<TextView>(R.id.coin_count)
        coin_count.setText(mTarotCoinCount.toString())
    }

    @SuppressLint("ApplySharedPref", "CommitPrefEdits", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?){

        super.onCreate(savedInstanceState)

        onEvent("tarot_open", null)

        setContentView(R.layout.activity_main)


        val tarotHeader = findViewById<TarotHeaderView>(R.id.tarot_header)
        tarotHeader.title = getString(R.string.tarot_title)

        val tarotHeaderView = findViewById<TarotHeaderView>(R.id.tarot_header)
        tarotHeaderView.subtitle = formattedDate


        //show number Tarot Coins
        mTarotCoinCount = TarotSettings.getTarotCoins(this@MainTarotActivity)
        val coin_count = findViewById<TextView>(R.id.coin_count)
        coin_count.setText(mTarotCoinCount.toString())


        val today = Calendar.getInstance().time
        val defDate = dateFormat(true, today).toString()
        // The default is today's text, so a first launch with nothing stored compares against
        // today.
        val settingsDate = TarotSettings.getLastStartupDate(this@MainTarotActivity, defDate)

        //is today after settings date?
        val isStartupDateAfter = today.after(dateFormat(false, settingsDate) as Date)
        // A stored day parses to its midnight, so at 09:00 with today stored, 09:00 is after 00:00
        // and today is saved again; a stored day later than today leaves the value unchanged.
        if (isStartupDateAfter){

            //save today
            TarotSettings.setLastStartupDate(this@MainTarotActivity, defDate)

        }


        //setup the button
        val todays_tarot = findViewById<LinearLayout>(R.id.todays_tarot)
        todays_tarot.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {

                // Each menu listener logs the same event name with a one-entry type map, so
                // analytics tell the entries apart by that value.
                val params = Collections.singletonMap("type", "todays_tarot")
                onEvent("tarot_menu_clicked", params)

                startActivity(Intent(this@MainTarotActivity, DailyTarotActivity::class.java))

            }
        })

        //setup advanced spreads button
        val adv_spreads = findViewById<LinearLayout>(R.id.adv_spreads)
        adv_spreads.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {

                val params = Collections.singletonMap("type", "adv_spreads")
                onEvent("tarot_menu_clicked", params)

                Toast.makeText(this@MainTarotActivity, "Coming soon!", Toast.LENGTH_SHORT).show()
            }
        })

        //setup explorer button
        val explorer = findViewById<LinearLayout>(R.id.explore)
        explorer.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {

                val params = Collections.singletonMap("type", "explore")
                onEvent("tarot_menu_clicked", params)

                startActivity(Intent(this@MainTarotActivity, ExploreTarotDeckActivity::class.java))
            }
        })


        //setup earn credits button
        val earn = findViewById<LinearLayout>(R.id.earn)
        earn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {

                val params = Collections.singletonMap("type", "earn")
                onEvent("tarot_menu_clicked", params)

                Toast.makeText(this@MainTarotActivity, "Coming soon!", Toast.LENGTH_SHORT).show()
            }
        })


        //setup ads
        val adView: HubAdView? = findViewById(R.id.ad_view)
        // findViewById returns null when the layout has no ad_view, so the ad is loaded only where
        // one exists.
        if (adView != null) {
            adView.loadAd()
        }


    }

    /**
     * Re-reads the stored balance on every return to this screen, so coins saved by another
     * activity appear here.
     */
    override fun onResume() {
        super.onResume()


        //set the coin count
        mTarotCoinCount = TarotSettings.getTarotCoins(this@MainTarotActivity)
        val coin_count = findViewById<TextView>(R.id.coin_count)
        coin_count.setText(mTarotCoinCount.toString())
    }
}
