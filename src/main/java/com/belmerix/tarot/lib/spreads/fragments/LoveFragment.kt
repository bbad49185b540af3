/*
 * Love spread of six cards. It gives six position titles and six descriptions in the same order,
 * inflates fragment_love, and after view creation stores the spread's title and description in
 * SpreadActivity.SpreadData. It then draws the cards and sets up the flip views, in that order.
 */
package com.belmerix.tarot.lib.spreads.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.spreads.SpreadActivity

class LoveFragment : BaseFragment() {

    /**
     * Entry i describes the position titled by entry i of getPositionTitles, from "You" to "True
     * Love".
     */
    override fun getPositionDescriptions(): List<String> {
        val positionDescriptions = ArrayList<String>()
        positionDescriptions.add("Represents how you feel in the relationship and your outlook.")
        positionDescriptions.add("Represents the feelings and attitude of your partner.")
        positionDescriptions.add("Shows the things you and your partner have in common and how you connect to each other.")
        positionDescriptions.add("Reveals all of the things that make your relationship stronger.")
        positionDescriptions.add("Unveils all of the negative traits weakening your relationship.")
        positionDescriptions.add("Addresses the future of your relationship. Shows whether or not it will be successful, and what needs to be overcome.")
        return positionDescriptions
    }

    override fun getPositionTitles(): List<String> {
        val positionTitles = ArrayList<String>()
        positionTitles.add("You")
        positionTitles.add("Your Partner")
        positionTitles.add("Connections")
        positionTitles.add("Strengths")
        positionTitles.add("Weaknesses")
        positionTitles.add("True Love")
        return positionTitles
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_love, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SpreadActivity.SpreadData.spreadTitle = "Love"
        SpreadActivity.SpreadData.spreadDescription = "The Love reading gives information on where your relationship is heading in its future."

        // Six cards, matching the six entries in each list read by setCardData.
        this.setCardData(6, getPositionTitles(), getPositionDescriptions())

        // Flip views in view_group take cards in child order, so the first card goes to the first
        // flip view.
        val viewGroup = requireView().findViewById<ConstraintLayout>(R.id.view_group)
        this.initFlipView(viewGroup as ViewGroup)
    }

}
