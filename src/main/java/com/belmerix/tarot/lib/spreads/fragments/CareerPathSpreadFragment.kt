/*
 * Career spread of seven cards. It provides seven position titles and descriptions in matching
 * order and inflates fragment_career_path. Once the view exists, it sets the shared spread title
 * and description, draws seven cards with setCardData, then wires the flip views with
 * initFlipView.
 */
package com.belmerix.tarot.lib.spreads.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.spreads.SpreadActivity

class CareerPathSpreadFragment : BaseFragment() {

    /**
     * Entry i explains the position whose title is entry i of getPositionTitles.
     */
    override fun getPositionDescriptions(): List<String> {
        val positionDescriptions = ArrayList<String>()
        positionDescriptions.add("Determines whether your current job is really the job for you.")
        positionDescriptions.add("Shows the actions you need to take to better your career, whether staying in the same path or choosing a new one.")
        positionDescriptions.add("Tells all parts of your professional life that are no longer alterable.")
        positionDescriptions.add("Explains your performance and why you are or aren't doing so well.")
        positionDescriptions.add("This card will show you new approaches to take with your career path.")
        positionDescriptions.add("Unveils past events having an impact on your current working situation.")
        positionDescriptions.add("This card will give you the guidance you need, along with the other information, to better your career.")
        return positionDescriptions
    }

    /**
     * Seven titles, matching the count passed to setCardData below.
     */
    override fun getPositionTitles(): List<String> {
        val positionTitles = ArrayList<String>()
        positionTitles.add("Career")
        positionTitles.add("Developments")
        positionTitles.add("Constants")
        positionTitles.add("Performance")
        positionTitles.add("Changes")
        positionTitles.add("Past")
        positionTitles.add("Guidance")
        return positionTitles
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_career_path, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Writes the title and description into shared state in SpreadActivity.SpreadData for the
        // host to read.
        SpreadActivity.SpreadData.spreadTitle = "Career Path"
        SpreadActivity.SpreadData.spreadDescription =
            "Used to shed some light when stagnant in a career path. Shows how you can make yourself happy with your career and what you can do to progress further."

        // This must come before initFlipView, which reads the cards this call adds.
        this.setCardData(7, getPositionTitles(), getPositionDescriptions())

        val viewGroup = requireView().findViewById<ConstraintLayout>(R.id.view_group)
        // The cast only changes the static type; initFlipView searches this group's direct
        // children.
        this.initFlipView(viewGroup as ViewGroup)
    }
}
