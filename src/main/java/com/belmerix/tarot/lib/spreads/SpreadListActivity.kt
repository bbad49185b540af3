/*
 * Shows a list of tarot spreads, charges tarot coins to unlock the locked ones, and opens the
 * chosen spread in SpreadActivity. onCreate reads the coin balance and per-spread unlock flags
 * from TarotSettings, then builds one LayoutHolder per row for SpreadListAdapter. A tapped row
 * reaches CardListener.onClick, which stores the choice in fields and then either opens the
 * spread, with an interstitial on every second open, or shows an unlock or insufficient-coins
 * dialog. When an interstitial is launched, onResume opens the stored spread after the ad returns.
 * A confirmed unlock saves the new balance and flag, then restarts this activity so the list is
 * rebuilt.
 */
package com.belmerix.tarot.lib.spreads

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.credits.EarnCreditsActivity
import com.belmerix.tarot.lib.dialogs.TarotDialogFragment
import com.belmerix.tarot.lib.spreads.fragments.BaseFragment
import com.belmerix.tarot.lib.spreads.fragments.CareerPathSpreadFragment
import com.belmerix.tarot.lib.spreads.fragments.CelticCrossFragment
import com.belmerix.tarot.lib.spreads.fragments.HorseshoeFragment
import com.belmerix.tarot.lib.spreads.fragments.LoveFragment
import com.belmerix.tarot.lib.spreads.fragments.SingleCardFragment
import com.belmerix.tarot.lib.spreads.fragments.SuccessFragment
import com.belmerix.tarot.lib.spreads.fragments.ThreeCardSpreadFragment
import com.belmerix.tarot.lib.util.TarotSettings
import com.belmerix.launcher3.view.SpaceItemDecoration2
import com.belmerix.utilities.ads.ui.HubInterstitialActivity
import com.belmerix.utilities.ads.view.AdListener2

import java.util.Locale

class SpreadListActivity : AppCompatActivity() {

    /**
     * Preference keys for the paid spreads. Index i here matches the position passed for the (i +
     * 1)th adapter row and the index read in mRequestUnlockToggles. The single-card spread has no
     * key.
     */
    private val mSpreadKeys = arrayOf(
        "pref_tarot_spread_three_card",
        "pref_tarot_spread_love",
        "pref_tarot_spread_success",
        "pref_tarot_spread_career",
        "pref_tarot_spread_horseshoe",
        "pref_tarot_spread_celtic_cross"
    )
    /**
     * One flag per key in mSpreadKeys, in the same order; true means the spread still has to be
     * unlocked. getAdapterList reads indexes 0 to 5, so this list must be filled first.
     */
    private var mRequestUnlockToggles = ArrayList<Boolean>()

    private var mReload = false
    /**
     * Set just before an interstitial is launched; onResume clears it and opens the stored spread.
     */
    private var mReturningFromInterstitial = false
    private var mReturningFromSpread = false
    /**
     * Counts spread opens for the every-second-open ad rule in showInterstitial; unlockSpread
     * resets it to 0.
     */
    private var mClickCount = 0

    private var mRequestUnlock = false
    private var mSpreadCost = 0
    /**
     * Nullable, but onClick dereferences it with !!, so it relies on onCreate having set it.
     */
    private var mTarotCoinCount: Int? = null

    /**
     * mClazz, mLayoutNum and mSpreadName hold the last tapped row. onClick sets them before
     * anything reads them, so openCard and onResume always see the current selection.
     */
    private lateinit var mClazz: Class<out BaseFragment>
    private var mLayoutNum = 0
    private lateinit var mSpreadName: String

    /**
     * A null position, as on the single-card row, writes no preference. For example, position 2
     * clears the "pref_tarot_spread_success" flag. The flags are then reloaded so
     * mRequestUnlockToggles matches storage.
     */
    @SuppressLint("ApplySharedPref")
    fun unlockSpread(position: Int?) {
        position?.let {
            TarotSettings.setRequestUnlockStatus(this, mSpreadKeys[it], false)
        }
        mClickCount = 0
        getUnlockedSpreads()
    }

    @SuppressLint("ApplySharedPref", "CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTarotCoinCount = TarotSettings.getTarotCoins(this)
        // Must run before getAdapterList, which indexes mRequestUnlockToggles.
        getUnlockedSpreads()
        setContentView(R.layout.activity_spread_list)

        // Converts 8 dp to pixels with the system density; a density of 2.0 gives 16 px of
        // spacing.
        findViewById<RecyclerView>(R.id.layout_list).addItemDecoration(
            SpaceItemDecoration2((8 * Resources.getSystem().displayMetrics.density).toInt())
        )

        findViewById<RecyclerView>(R.id.layout_list).adapter =
            SpreadListAdapter(this,
                getAdapterList(), object : SpreadListAdapter.CardListener {
                    override fun onClick(
                        requestUnlock: Boolean,
                        cost: Int,
                        layoutNum: Int,
                        clazz: Class<out BaseFragment>,
                        spreadName: String,
                        position: Int?
                    ) {
                        mRequestUnlock = requestUnlock
                        mSpreadCost = cost
                        mLayoutNum = layoutNum
                        mClazz = clazz
                        mSpreadName = spreadName

                        // An unlocked row goes straight to showInterstitial. A locked row compares
                        // balance with cost: with a cost of 10, a balance of 10 opens the unlock
                        // dialog and a balance of 9 opens the insufficient-coins dialog.
                        if (!mRequestUnlock) {
                            showInterstitial()
                        } else {
                            if (mTarotCoinCount!! >= mSpreadCost) {
                                showRequestUnlockDialog(position)
                            } else {
                                showInsufficientCreditsDialog()
                            }
                        }
                    }
                })

        // Requests an ad early so one may be ready by the second spread open.
        loadInterstitial()
    }

    override fun onResume() {
        super.onResume()
        if (mReturningFromSpread) {
            mReturningFromSpread = false
        }
        // mReload is true only after a failed load, so the request is retried here on each resume
        // until an ad loads.
        if (mReload) {
            loadInterstitial()
        }
        // Re-reads the balance from TarotSettings so any change made while this screen was hidden
        // is used in the next cost check.
        mTarotCoinCount = TarotSettings.getTarotCoins(this)
        // After the interstitial closes, open the spread that was picked
        if (mReturningFromInterstitial) {
            mReturningFromInterstitial = false
            openCard(mLayoutNum, mClazz, mSpreadName)
        }
    }

    private fun getUnlockedSpreads() {
        // Clearing first keeps the list at exactly one entry per key, even when unlockSpread calls
        // this again.
        mRequestUnlockToggles.clear()
        for (spread in mSpreadKeys) {
            mRequestUnlockToggles.add(TarotSettings.getRequestUnlockStatus(this, spread))
        }
    }

    private fun getAdapterList(): ArrayList<LayoutHolder> {
        val adapterList = ArrayList<LayoutHolder> ()

        // The single-card spread is always open: no unlock flag, cost 0, and a null position.
        adapterList.add(
            LayoutHolder(
                false,
                0,
                getString(R.string.single_card),
                getString(R.string.single_card_description),
                getString(R.string.single_card_image_name),
                R.layout.fragment_single_card,
                SingleCardFragment::class.java,
            null
            )
        )

        // Each paid spread costs 10 coins. Its last argument is its index into mSpreadKeys and
        // mRequestUnlockToggles, and unlockSpread later uses that index.
        adapterList.add(
            LayoutHolder(
                mRequestUnlockToggles[0],
                10,
                getString(R.string.three_card),
                getString(R.string.three_card_description),
                getString(R.string.three_card_image_name),
                R.layout.fragment_three_card,
                ThreeCardSpreadFragment::class.java,
                0
            )
        )
        adapterList.add(
            LayoutHolder(
                mRequestUnlockToggles[1],
                10,
                getString(R.string.love),
                getString(R.string.love_description),
                getString(R.string.love_image_name),
                R.layout.fragment_love,
                LoveFragment::class.java,
                1
            )
        )
        adapterList.add(
            LayoutHolder(
                mRequestUnlockToggles[2],
                10,
                getString(R.string.success),
                getString(R.string.success_description),
                getString(R.string.success_image_name),
                R.layout.fragment_success,
                SuccessFragment::class.java,
            2
            )
        )
        adapterList.add(
            LayoutHolder(
                mRequestUnlockToggles[3],
                10,
                getString(R.string.career),
                getString(R.string.career_description),
                getString(R.string.career_image_name),
                R.layout.fragment_career_path,
                CareerPathSpreadFragment::class.java,
            3
            )
        )
        adapterList.add(
            LayoutHolder(
                mRequestUnlockToggles[4],
                10,
                getString(R.string.horseshoe),
                getString(R.string.horseshoe_description),
                getString(R.string.horseshoe_image_name),
                R.layout.fragment_horseshoe,
                HorseshoeFragment::class.java,
            4
            )
        )
        adapterList.add(
            LayoutHolder(
                mRequestUnlockToggles[5],
                10,
                getString(R.string.celtic_cross),
                getString(R.string.celtic_cross_description),
                getString(R.string.celtic_cross_image_name),
                R.layout.fragment_celtic_cross,
                CelticCrossFragment::class.java,
            5
            )
        )

        return adapterList;
    }

    /**
     * Loads the ad for the spread list. onAdLoaded clears mReload, onAdFailedToLoad sets it so
     * onResume retries, and onAdClosed starts the next load right away.
     */
    private fun loadInterstitial() {
        HubInterstitialActivity.showAd(this,
            resources.getString(R.string.interstitial_spread_list),
            "tarot_spread",
            object : AdListener2() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    mReload = false
                }

                override fun onAdClosed() {
                    loadInterstitial()
                }

                override fun onAdFailedToLoad(i: Int) {
                    super.onAdFailedToLoad(i)
                    mReload = true
                }
            })
    }

    // Every second click shows an interstitial first, if one is ready
    private fun showInterstitial() {
        // Odd counts open the spread directly and even counts try the ad first, so clicks 1 and 3
        // open at once while clicks 2 and 4 show an ad. When no ad is loaded, the even click also
        // opens directly, and the count still goes up.
        mClickCount++
        if (mClickCount % 2 == 0) {
            if (HubInterstitialActivity.isAdLoaded()) {
                // Set before launching so that onResume, run when the ad activity closes, opens
                // the chosen spread.
                mReturningFromInterstitial = true
                HubInterstitialActivity.launch(this)
            } else {
                openCard(mLayoutNum, mClazz, mSpreadName)
            }
        } else {
            openCard(
                mLayoutNum,
                mClazz,
                mSpreadName
            )
        }
    }

    /**
     * Starts SpreadActivity with the layout id, fragment class and spread name under the extra
     * keys "layout", "class" and "spread". Class is Serializable, so it fits in the intent.
     */
    private fun openCard(
        layoutId: Int,
        clazz: Class<out BaseFragment>,
        spreadName: String
    ) {
        // Set each time a spread is opened; onResume clears it.
        mReturningFromSpread = true
        val spreadIntent = Intent(this, SpreadActivity::class.java)
        spreadIntent.putExtra("layout", layoutId)
        spreadIntent.putExtra("class", clazz)
        spreadIntent.putExtra("spread", spreadName)
        startActivity(spreadIntent)
    }

    private fun showInsufficientCreditsDialog() {
        TarotDialogFragment.newInstance(
            R.layout.dialog_insufficient_tarot_coins,
            object : TarotDialogFragment.Listener {
                override fun setupViews(dialog: Dialog, view: View) {
                    view.findViewById<View>(R.id.close_button).setOnClickListener { dialog.dismiss() }
                    view.findViewById<View>(R.id.action_button).setOnClickListener {
                        dialog.dismiss()
                        startActivity(Intent(this@SpreadListActivity, EarnCreditsActivity::class.java))
                    }
                    val description = view.findViewById<TextView>(R.id.description)
                    // Shows the cost of the tapped spread, for example 10 for any paid spread.
                    description.text = String.format(
                        "You must have at least %d Tarot Coins to unlock this spread.", mSpreadCost
                    )

                }
            }
        ).show(supportFragmentManager, "insufficient_coins_dialog")
    }

    private fun showRequestUnlockDialog(position: Int?) {
        TarotDialogFragment.newInstance(
            R.layout.dialog_unlock,
            object : TarotDialogFragment.Listener {
                override fun setupViews(dialog: Dialog, view: View) {
                    view.findViewById<View>(R.id.close_button).setOnClickListener { dialog.dismiss() }
                    view.findViewById<View>(R.id.action_button).setOnClickListener {
                        // Deducts the cost and saves the result, for example a balance of 25
                        // becomes 15. A null balance skips both the subtraction and the save.
                        mTarotCoinCount = mTarotCoinCount?.minus(mSpreadCost)
                        mTarotCoinCount?.let { TarotSettings.setTarotCoins(this@SpreadListActivity, it) }
                        // The unlock flag is saved before the restart below, so the new instance
                        // reads the spread as unlocked.
                        unlockSpread(position)
                        // Relaunches this activity with its own intent and finishes the current
                        // one. onCreate then runs again and rebuilds the list from the new flags
                        // and balance.
                        startActivity(intent)
                        finish()
                        dialog.dismiss()
                    }
                    val title = view.findViewById<TextView>(R.id.title)
                    title.text = String.format(
                        Locale.getDefault(), "Unlock This Spread"
                    )

                    val cost = view.findViewById<TextView>(R.id.cost)
                    cost.text = String.format(
                        Locale.getDefault(), "Cost to unlock: %d", mSpreadCost
                    )

                    val balance = view.findViewById<TextView>(R.id.balance)
                    // The balance shown is the one before this unlock, because the text is set
                    // when the dialog is built.
                    balance.text = String.format(
                        Locale.getDefault(), "Current balance: %d", mTarotCoinCount
                    )
                }
            }
        ).show(supportFragmentManager, "unlock_dialog")
    }

    /**
     * Data for one row: unlock flag, coin cost, texts and image name, the layout and fragment
     * class passed to SpreadActivity, and mPosition, the index into mSpreadKeys or null for the
     * free spread.
     */
    class LayoutHolder (
        val requestUnlock: Boolean,
        val spreadCost: Int,
        val mName: String,
        val mDescription: String,
        val mImage: String,
        val layoutNum: Int,
        val clazz: Class<out BaseFragment>,
        val mPosition: Int?
    )
}
