/*
 * One-card spread. It inflates fragment_single_card, stores its title and description in
 * SpreadActivity.SpreadData, draws one card with the single "Guidance" position, and wires that
 * card's flip view.
 */
package com.belmerix.tarot.lib.spreads.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.spreads.SpreadActivity

class SingleCardFragment : BaseFragment() {

    /**
     * A single description, so setCardData can draw at most one card.
     */
    override fun getPositionDescriptions(): List<String> {
        val positionDescriptions = ArrayList<String>()
        positionDescriptions.add("This one card can help provide some insight into any question that you may have.")
        return positionDescriptions
    }

    override fun getPositionTitles(): List<String> {
        val positionTitles = ArrayList<String>()
        positionTitles.add("Guidance")
        return positionTitles
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_single_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SpreadActivity.SpreadData.spreadTitle = "Single Card"
        SpreadActivity.SpreadData.spreadDescription = "A very versatile layout that is used to give a little more information about the current situation."

        // Draws one card, then initFlipView pairs it with the first flip view in view_group.
        this.setCardData(1, getPositionTitles(), getPositionDescriptions())

        val viewGroup = requireView().findViewById<ConstraintLayout>(R.id.view_group)
        this.initFlipView(viewGroup as ViewGroup)
    }
}
