/*
 * Shows one card in detail: onCreate reads the card index from the launching intent, parses the
 * matching raw JSON resource into a Card with Gson and titles the toolbar with the card's name. It
 * then hands both the index and the Card to ExploreTarotCardAdapter to fill the RecyclerView, and
 * starts the ad load last. The toolbar's up button acts as back.
 */
package com.belmerix.tarot.lib.explore

import android.content.res.Resources
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.belmerix.tarot.lib.AbsTarotActivity
import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.models.Card
import com.belmerix.launcher3.view.SpaceItemDecoration2
import com.belmerix.utilities.ads.view.HubAdView
import java.io.BufferedReader
import java.io.InputStreamReader

class ExploreTarotCardActivity : AbsTarotActivity() {
	private lateinit var mAdapter : ExploreTarotCardAdapter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_explore_tarot_card)

		// load the card
		val extra = intent.getIntExtra("card", 0)
        val resources = this.resources
		// The extra defaults to 0, so an intent without it opens card_0; an index of 5 reads the
		// raw resource card_5.
		val stream = resources.openRawResource(resources.getIdentifier("card_" + extra, "raw", packageName))
		val reader = BufferedReader(InputStreamReader(stream))

		val gson = Gson()
		// use closes the reader, and with it the raw stream, once Gson has parsed the card.
		val card = reader.use { gson.fromJson(it, Card::class.java) }

		// setup views
		setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setTitle(card.name)

		// The index is passed on its own because the adapter picks the header drawable by the same
		// card_ number, not from the Card.
		mAdapter = ExploreTarotCardAdapter(this, extra)
		mAdapter.setCard(card)

		val cardInfo = findViewById<View>(R.id.card_info) as RecyclerView
		// Spacing of 8 dp, so a density of 2.75 gives 22 px.
		cardInfo.addItemDecoration(SpaceItemDecoration2((8 * Resources.getSystem().displayMetrics.density).toInt()))
		cardInfo.adapter = mAdapter

		val adView = findViewById<HubAdView>(R.id.ad_view)
		adView.loadAd()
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
}
