/*
 * Celtic Cross spread of ten cards. It provides ten position titles and descriptions in matching
 * order and inflates fragment_celtic_cross. Once the view exists, it sets the shared spread title
 * and description, draws ten cards, and wires the flip views. Last, it turns the second card's
 * flip view sideways.
 */
package com.belmerix.tarot.lib.spreads.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.wajahatkarim3.easyflipview.EasyFlipView
import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.spreads.SpreadActivity

class CelticCrossFragment : BaseFragment() {


    /**
     * Index i pairs with index i of getPositionTitles; setCardData reads both lists at the same
     * index.
     */
    override fun getPositionDescriptions(): List<String> {
        val positionDescriptions = ArrayList<String>()
        positionDescriptions.add("Depicts the current setting and what surrounds you.")
        positionDescriptions.add("This card shows what crosses you and what you have to overcome.")
        positionDescriptions.add("Reveals your subconscious desires that have a powerful effect over you.")
        positionDescriptions.add("The tools you can use to overcome the obstacle against you.")
        positionDescriptions.add("Shows the past events that could be bothering you and how they have lead up to the present.")
        positionDescriptions.add("This is where you are heading and what you can do to avoid future negativity.")
        positionDescriptions.add("Shows how your thoughts, ideas, and actions are influencing your current situation.")
        positionDescriptions.add("Shows what kind of energy other people are giving off to influence you. Both good and bad auras.")
        positionDescriptions.add("Unveils your true wants and needs about question at hand.")
        positionDescriptions.add("Shows the future outcome of the situation. Are the auras clashing and making things worse, or are they working together to help you overcome?")
        return positionDescriptions
    }

    /**
     * Ten titles, one for each card drawn in onViewCreated.
     */
    override fun getPositionTitles(): List<String> {
        val positionTitles = ArrayList<String>()
        positionTitles.add("Setting")
        positionTitles.add("Obstacles")
        positionTitles.add("Desires")
        positionTitles.add("Tools")
        positionTitles.add("Past")
        positionTitles.add("Future")
        positionTitles.add("Attitude")
        positionTitles.add("Aura")
        positionTitles.add("Hidden Desires")
        positionTitles.add("Outcome")
        return positionTitles
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_celtic_cross, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SpreadActivity.SpreadData.spreadTitle = "Celtic Cross"
        SpreadActivity.SpreadData.spreadDescription = "Used to break down complicated conflicts into simple solutions. Great for any situation."

        // Draws ten cards; both lists above hold exactly ten entries, so titles[i] and
        // description[i] stay in range.
        this.setCardData(10, getPositionTitles(), getPositionDescriptions())

        val viewGroup = requireView().findViewById<ConstraintLayout>(R.id.view_group)
        // Cards must already be in SpreadData here, because initFlipView reads them by index.
        this.initFlipView(viewGroup as ViewGroup)

        // The second card lies across the first one
        val cardFrame2 = requireView().findViewById<EasyFlipView>(R.id.card_2_flip)
        // The turn is about the view's pivot, which is its centre unless set elsewhere.
        cardFrame2.rotation = 90f
    }

}
