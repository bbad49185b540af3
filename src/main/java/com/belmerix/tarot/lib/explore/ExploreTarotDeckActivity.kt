/*
 * Lists every card and opens ExploreTarotCardActivity for the tapped one, sometimes after an
 * interstitial ad. onCreate builds the adapter from the parsed raw card files and starts loading
 * the interstitial. A tap stores its position in mPosition and goes through showInterstitial. When
 * an ad is launched, mReturningFromInterstitial makes the next onResume open the stored card. A
 * failed ad load sets mFailed, and onResume then requests the ad again.
 */
package com.belmerix.tarot.lib.explore

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.belmerix.tarot.lib.AbsTarotActivity
import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.models.Card
import com.belmerix.launcher3.view.SpaceItemDecoration2
import com.belmerix.utilities.ads.ui.HubInterstitialActivity
import com.belmerix.utilities.ads.view.AdListener2
import java.io.BufferedReader
import java.io.InputStreamReader

class ExploreTarotDeckActivity : AbsTarotActivity() {
	/**
	 * Counts card taps over the activity's life; its parity decides which taps may show an ad.
	 */
	private var mClickCount : Int = 0
	private var mPosition : Int = 0

	private var mReturningFromInterstitial : Boolean = false
	private var mFailed : Boolean = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// cardList is read here as a constructor argument, so all card files are parsed before
		// setContentView runs.
		val adapter = ExploreTarotDeckAdapter(this, cardList, object : ExploreTarotDeckAdapter.CardListener{
			override fun onClick(position : Int) {
				mPosition = position
				showInterstitial()
			}
		})

		setContentView(R.layout.activity_explore_tarot_deck)

		setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)

		val list = findViewById<View>(R.id.card_list) as RecyclerView

		list.addItemDecoration(SpaceItemDecoration2((8 * Resources.getSystem().displayMetrics.density).toInt()))

		list.adapter = adapter

		loadInterstitial()
	}

	/**
	 * Recomputed on every read: each access opens and parses card_0 through card_77 again, 78
	 * files; onCreate reads it once.
	 */
	private val cardList : List<Card>
		get() {
			val list = ArrayList<Card>()
			for(i in 0..77) {
                val resources = this.resources
                val stream = resources.openRawResource(resources.getIdentifier("card_" + i, "raw", packageName))
				val reader = BufferedReader(InputStreamReader(stream))

				val gson = Gson()
				val card = reader.use { gson.fromJson(it, Card::class.java) }

				list.add(card)
			}

			return list
		}

	private fun loadInterstitial() {
		HubInterstitialActivity.showAd(this, resources.getString(R.string.interstitial_explore_tarot_deck),
				"tarot_explore", object : AdListener2() {
			// Reloading after the ad closes keeps one ready for a later odd-numbered tap.
			override fun onAdClosed() {
				loadInterstitial()
			}

			override fun onAdFailedToLoad(errorCode : Int) {
				super.onAdFailedToLoad(errorCode)

				mFailed = true
			}
		})
	}

	override fun onOptionsItemSelected(item : MenuItem?) : Boolean {
		when(item?.itemId) {
			android.R.id.home -> {
				onBackPressed()
			}
			else -> return super.onOptionsItemSelected(item)
		}

		return true
	}

	override fun onResume() {
		super.onResume()

		val loading = findViewById<ConstraintLayout>(R.id.loading)
		loading.visibility = View.GONE

		// The flag is set only just before an ad is launched, so an ordinary resume does not
		// reopen a card.
		if(mReturningFromInterstitial) {
			mReturningFromInterstitial = false
			openCard(mPosition)
		}

		if(mFailed) {
			loadInterstitial()
		}
	}

	// an interstitial is only attempted on every other card click
	private fun showInterstitial() {
		// The first tap makes the count 1, which is odd, so an ad is shown if one is loaded; the
		// second tap makes it 2 and opens the card directly.
		mClickCount++

		if(mClickCount % 2 == 0) {
			openCard(mPosition)
		} else {
			if(HubInterstitialActivity.isAdLoaded()) {
				mReturningFromInterstitial = true
				HubInterstitialActivity.launch(this)
			} else {
				openCard(mPosition)
			}
		}
	}

	private fun openCard(position : Int) {
		// The tapped position becomes the card extra, which ExploreTarotCardActivity turns back
		// into the card_ resource name.
		startActivity(Intent(this, ExploreTarotCardActivity::class.java).putExtra("card", position))
	}
}
