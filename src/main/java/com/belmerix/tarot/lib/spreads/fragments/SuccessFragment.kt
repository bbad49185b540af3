/*
 * Five-position spread fragment. It inflates its layout, then writes this spread's title and
 * description into SpreadActivity.SpreadData. It then hands the card count and position texts to
 * the inherited setCardData before calling initFlipView on the view_group container.
 */
package com.belmerix.tarot.lib.spreads.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.spreads.SpreadActivity

class SuccessFragment : BaseFragment() {

    /**
     * Index i here pairs with index i of getPositionDescriptions, so both lists must keep the same
     * order and length.
     */
    override fun getPositionTitles(): List<String> {
        val titles = ArrayList<String>()

        titles.add("The Obstacle")
        titles.add("Challenges")
        titles.add("Unseen Factors")
        titles.add("Advancements")
        titles.add("The Answer")

        return titles
    }

    override fun getPositionDescriptions(): List<String> {
        val descriptions = ArrayList<String>()

        descriptions.add("This card will tell you what challenge you are facing.")
        descriptions.add("Represents how the challenge affects you and what it impacts.")
        descriptions.add("Reveals hidden factors related to the challenge.")
        descriptions.add("Show new people and actions you can use to help overcome the obstacle.")
        descriptions.add("The final answer in how to overcome the obstacle.")

        return descriptions
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_success, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These shared SpreadData fields are overwritten each time this view is created.
        SpreadActivity.SpreadData.spreadTitle = "Success"
        SpreadActivity.SpreadData.spreadDescription = (
                "The Success spread provides information on how to overcome an obstacle in your " +
                        "path that you do not know how to deal with."
        )

        // The count 5 matches the five entries in each list.
        setCardData(5, getPositionTitles(), getPositionDescriptions())

        // The fragment's view is already set here, because onCreateView returned the inflated
        // layout.
        initFlipView(this.view!!.findViewById<ConstraintLayout>(R.id.view_group) as ViewGroup)
    }

}
