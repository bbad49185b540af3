/*
 * Three-position spread fragment. It follows the same steps as the other spreads: it inflates
 * fragment_three_card and sets the shared title and description. It then passes three
 * index-aligned titles and descriptions to setCardData and starts the flip view.
 */
package com.belmerix.tarot.lib.spreads.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.spreads.SpreadActivity

class ThreeCardSpreadFragment : BaseFragment() {

    /**
     * Titles come in position order and line up by index with getPositionDescriptions.
     */
    override fun getPositionTitles(): List<String> {
        val titles = ArrayList<String>()

        titles.add("Past")
        titles.add("Present")
        titles.add("Future")

        return titles
    }

    override fun getPositionDescriptions(): List<String> {
        val descriptions = ArrayList<String>()

        descriptions.add("Shows how the past has lead to where you are now.")
        descriptions.add("Describes your current situation.")
        descriptions.add("Reveals what the future has in store for you.")

        return descriptions
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_three_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This overwrites whatever title and description a previously created spread left in
        // SpreadData.
        SpreadActivity.SpreadData.spreadTitle = "Three Card"
        SpreadActivity.SpreadData.spreadDescription = (
                "The most dynamic spread used for a plethora of situations. Most useful for " +
                        "Past/Present/Future, but can be used on any other trinity."
        )

        // The count 3 matches the three entries in each list.
        setCardData(3, getPositionTitles(), getPositionDescriptions())

        initFlipView(this.view!!.findViewById<ConstraintLayout>(R.id.view_group) as ViewGroup)
    }

}
