/*
 * Shows a three-card daily tarot reading that is built from a seed stored in TarotSettings.
 * onCreate derives mSeed from the stored seed, and the deal button passes it to dealCards, which
 * picks three card indices and parses each card's JSON raw resource on an IO coroutine. When that
 * job finishes, a main-thread coroutine marks the cards loaded and, if a reveal is pending, calls
 * revealCards to fill in the names, advice text and images. The unlock dialog charges
 * mNewReadingCost coins, stores a fresh seed and deals again.
 */
package com.belmerix.tarot.lib.daily

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.belmerix.tarot.lib.AbsTarotActivity
import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.dialogs.TarotDialogFragment
import com.belmerix.tarot.lib.models.Card
import com.belmerix.tarot.lib.util.TarotSettings
import com.belmerix.tarot.lib.util.getRandomCardsIndices
import com.belmerix.tarot.lib.view.TarotHeaderView
import com.belmerix.utilities.ads.view.HubAdView

import app.ViewTransitions

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale
import java.util.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DailyTarotActivity : AbsTarotActivity() {

    private var mWaitingOnInterstitialLoad = false
    private val mCardList: ArrayList<Card> = ArrayList(3)
    /**
     * Integer derived as (stored seed + 1) / 6, so a stored seed of 35 gives 6; both onCreate and
     * the unlock dialog use this formula.
     */
    var mSeed: Int? = null
    private var mCards: IntArray = IntArray(3)
    var mCardsLoaded = false
    var mTarotCoinCount: Int? = null
    /**
     * Marks a reveal that is still owed, so that the load-completion callback calls revealCards
     * once the cards arrive.
     */
    var mWaitingOnCardLoad = false
    val mNewReadingCost = 10

    /**
     * The flag set at the end asks the completion handler to reveal the cards, so a deal ends with
     * the reading shown without another tap.
     */
    private fun dealCards(seed: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            mCards = getRandomCardsIndices(3, seed)
            mCardList.clear()
            for (i in 0..2) {
                // Cards are looked up by the name "card_<index>". revealCards uses the same name
                // for the drawable, so every index needs both a raw JSON file and an image.
                val inputStream = resources.openRawResource(
                    resources.getIdentifier(
                        "card_${mCards[i]}",
                        "raw",
                        packageName
                    )
                )
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                // use closes the reader and its stream once Gson has parsed the card.
                val card = bufferedReader.use { Gson().fromJson(it, Card::class.java) }
                mCardList.add(card)
            }
        }.invokeOnCompletion {
            GlobalScope.launch(Dispatchers.Main) {
                mCardsLoaded = true
                if (mWaitingOnCardLoad) {
                    mWaitingOnCardLoad = false
                    revealCards()
                }
            }
        }
        mWaitingOnCardLoad = true
    }

    /**
     * Slots 1 and 3 show love advice and slot 2 shows work advice. If the cards are not loaded
     * yet, it only sets the flag and leaves the reveal to dealCards' completion handler.
     */
    fun revealCards() {
        if (mCardsLoaded) {
            findViewById<TextView>(R.id.card_name_1).text = mCardList[0].name
            findViewById<TextView>(R.id.card_name_2).text = mCardList[1].name
            findViewById<TextView>(R.id.card_name_3).text = mCardList[2].name
            findViewById<TextView>(R.id.card_1_title).text = mCardList[0].name
            findViewById<TextView>(R.id.card_1_tarot).text = mCardList[0].advice.love
            findViewById<RoundedImageView>(R.id.card_image_1).setImageResource(
                resources.getIdentifier(
                    "card_${mCards[0]}",
                    "drawable",
                    packageName
                )
            )
            findViewById<TextView>(R.id.card_2_title).text = mCardList[1].name
            findViewById<TextView>(R.id.card_2_tarot).text = mCardList[1].advice.work
            findViewById<RoundedImageView>(R.id.card_image_2).setImageResource(
                resources.getIdentifier(
                    "card_${mCards[1]}",
                    "drawable",
                    packageName
                )
            )
            findViewById<TextView>(R.id.card_3_title).text = mCardList[2].name
            findViewById<TextView>(R.id.card_3_tarot).text = mCardList[2].advice.love
            findViewById<RoundedImageView>(R.id.card_image_3).setImageResource(
                resources.getIdentifier(
                    "card_${mCards[2]}",
                    "drawable",
                    packageName
                )
            )
            // The reading is made visible before the root layout change is animated, so the
            // transition includes it.
            findViewById<FrameLayout>(R.id.reading).visibility = View.VISIBLE
            ViewTransitions.animateChange(findViewById<ConstraintLayout>(R.id.root))
        } else {
            mWaitingOnCardLoad = true
        }
    }

    @SuppressLint("ApplySharedPref")
    private fun showNewReadingDialog() {
        // Stops any running animation on the refresh icon before the dialog opens.
        findViewById<ImageView>(R.id.refresh).animation = null
        TarotDialogFragment.newInstance(R.layout.dialog_unlock, object : TarotDialogFragment.Listener {
            override fun setupViews(dialog: Dialog, view: View) {
                view.findViewById<View>(R.id.close_button).setOnClickListener {
                    dialog.dismiss()
                }
                view.findViewById<View>(R.id.action_button).setOnClickListener {
                    dialog.dismiss()
                    onEvent("todays_tarot_generated", null)
                    // The new seed falls in 0..999999 and is saved before it is reduced, so
                    // onCreate derives the same mSeed later. For example, 599999 becomes 100000.
                    val seed = Random().nextInt(1000000)
                    TarotSettings.setSeed(this@DailyTarotActivity, seed)
                    mSeed = (seed + 1) / 6
                    // Coins are deducted and saved only when a balance was read. A null count
                    // stays null and nothing is written.
                    mTarotCoinCount = mTarotCoinCount?.minus(mNewReadingCost)
                    mTarotCoinCount?.let { TarotSettings.setTarotCoins(this@DailyTarotActivity, it) }
                    dealCards(mSeed!!)
                }
                view.findViewById<TextView>(R.id.title).text =
                    String.format(Locale.getDefault(), "Get a New Reading!")
                view.findViewById<TextView>(R.id.cost).text =
                    String.format(Locale.getDefault(), "Cost to unlock: %d", mNewReadingCost)
                view.findViewById<TextView>(R.id.balance).text =
                    String.format(Locale.getDefault(), "Current balance: %d", mTarotCoinCount)
            }
        }).show(supportFragmentManager, "unlock_dialog")
    }

    @SuppressLint("ApplySharedPref", "CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mTarotCoinCount = TarotSettings.getTarotCoins(this)
        // Derived the same way as in the unlock dialog, so a saved seed gives the same mSeed on
        // each launch.
        mSeed = (TarotSettings.getSeed(this) + 1) / 6

        setContentView(R.layout.activity_daily_tarot)
        findViewById<TarotHeaderView>(R.id.tarot_header).setSubtitle(formattedDate)
        findViewById<TarotHeaderView>(R.id.tarot_header).setOnClickListener {
            onBackPressed()
        }
        findViewById<Button>(R.id.button).setOnClickListener {
            onEvent("todays_tarot_generated", null)
            val button = findViewById<Button>(R.id.button)
            // Hiding the button lets this deal be started only once from it.
            button.visibility = View.GONE
            dealCards(mSeed!!)
        }

        // The safe call skips ad loading when the layout has no ad view.
        findViewById<HubAdView>(R.id.ad_view)?.loadAd()
    }

    override fun onResume() {
        super.onResume()
    }
}
