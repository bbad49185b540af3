/*
 * Horseshoe spread of seven cards. It lists the seven position titles and descriptions in the same
 * order, inflates fragment_horseshoe, and after the view is created sets the shared spread title
 * and description. It then fills the cards with setCardData and makes them flippable with
 * initFlipView, in that order.
 */
package com.belmerix.tarot.lib.spreads.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.spreads.SpreadActivity

class HorseshoeFragment : BaseFragment() {

    /**
     * The seven descriptions line up by index with the titles, from Past to Outcome.
     */
    override fun getPositionDescriptions(): List<String> {
        val positionDescriptions = ArrayList<String>()
        positionDescriptions.add("Represents past events leading to the current situation.")
        positionDescriptions.add("Describes the current situation.")
        positionDescriptions.add("Shows the next events that will happen.")
        positionDescriptions.add("The future outcome of your question.")
        positionDescriptions.add("Things that will influence both positively and negatively.")
        positionDescriptions.add("This can represent either your fears or hopes for the outcome.")
        positionDescriptions.add("The most likely result to come in the future.")
        return positionDescriptions
    }

    override fun getPositionTitles(): List<String> {
        val positionTitles = ArrayList<String>()
        positionTitles.add("Past")
        positionTitles.add("Present")
        positionTitles.add("Future")
        positionTitles.add("Answer")
        positionTitles.add("Influences")
        positionTitles.add("Possible Obstacles")
        positionTitles.add("Outcome")
        return positionTitles
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_horseshoe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SpreadActivity.SpreadData.spreadTitle = "Horseshoe"
        SpreadActivity.SpreadData.spreadDescription = "The Horseshoe spread uses seven cards and is used to show the reader about past, present, and future events influencing a situation."

        // Seven cards, one for each entry in both lists; a larger count would index past their
        // end.
        this.setCardData(7, getPositionTitles(), getPositionDescriptions())

        // initFlipView looks for flip views only among the direct children of view_group.
        val viewGroup = requireView().findViewById<ConstraintLayout>(R.id.view_group)
        this.initFlipView(viewGroup as ViewGroup)
    }

}
