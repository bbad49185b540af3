/*
 * Base class for every spread screen. A subclass supplies parallel lists of position titles and
 * descriptions. setCardData draws random card indices, reads each card's JSON from raw resources
 * into a Card, and appends it with its title and description to SpreadActivity.SpreadData.cards.
 * initFlipView then goes through the layout's EasyFlipView children in order and matches the n-th
 * flip view to entry n of that list, so setCardData has to run first. The host must be a
 * SpreadActivity, and it is cast to SpreadHelpFragment.OnClickListener on the second tap.
 */
package com.belmerix.tarot.lib.spreads.fragments

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.wajahatkarim3.easyflipview.EasyFlipView
import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.models.Card
import com.belmerix.tarot.lib.spreads.SpreadActivity
import com.belmerix.tarot.lib.spreads.SpreadHelpFragment
import com.belmerix.tarot.lib.util.getRandomCardsIndices

import java.io.BufferedReader
import java.io.InputStreamReader

abstract class BaseFragment : Fragment() {

    lateinit var mContext: SpreadActivity

    abstract fun getPositionDescriptions(): List<String>

    abstract fun getPositionTitles() : List<String>

    fun initFlipView(v: ViewGroup) {
        val count = v.childCount
        var cardIndex = 0
        // The range includes count; getChildAt returns null there, which fails the is-check, so
        // nothing happens.
        for (i in 0..count) {
            if (v.getChildAt(i) is EasyFlipView) {
                // cardIndex counts only flip views, so other children in the group do not use up a
                // card.
                val cardNum = SpreadActivity.SpreadData.cards[cardIndex].cardNum
                val vChild: View = v.getChildAt(i)

                (vChild.findViewById<View>(R.id.position_back) as TextView).text = (cardIndex + 1).toString()

                (vChild.findViewById<View>(R.id.card_image) as ImageView).setImageResource(resources.getIdentifier("card_$cardNum", "drawable", activity?.packageName))

                // First tap flips the card; afterwards tapping its image jumps to the card's details
                vChild.setOnClickListener {
                    // Clearing the handler first makes the flip happen only once per card.
                    vChild.setOnClickListener(null)
                    (vChild as EasyFlipView).flipTheView()

                    // After the flip, tapping the card image switches tabs and scrolls to this
                    // card's details.
                    vChild.findViewById<View>(R.id.card_image).setOnClickListener {

                        mContext.swapTabs()
                        (mContext as SpreadHelpFragment.OnClickListener).scrollToCard(cardNum)

                    }
                }

                cardIndex++
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that is not a SpreadActivity throws a ClassCastException here.
        mContext = context as SpreadActivity
    }

    fun setCardData(numOfCards: Int, titles: List<String>, description: List<String>) {

        val cardArray: IntArray = getRandomCardsIndices(numOfCards)

        // titles and description are read at each index of cardArray, so both need at least that
        // many entries.
        for (i in cardArray.indices) {
            val id = cardArray[i]

            val inputStream = resources.openRawResource(
                resources.getIdentifier("card_$id", "raw", context?.packageName)
            )
            val inputStreamReader = InputStreamReader(inputStream)
            val cardReader = BufferedReader(inputStreamReader)

            // use closes the reader, and with it the raw stream, once Gson has parsed the Card.
            val cardItem = cardReader.use { Gson().fromJson(it, Card::class.java) }

            SpreadActivity.SpreadData.cards.add(
                SpreadActivity.CardData(
                    cardItem,
                    id,
                    titles[i],
                    description[i]
                )
            )
        }

    }

}
