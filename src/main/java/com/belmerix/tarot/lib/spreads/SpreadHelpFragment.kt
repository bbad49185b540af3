/*
 * Shows the spread help list by binding SpreadHelpAdapter over SpreadActivity's shared card list
 * once its view exists. The nested interface lets a host, such as SpreadActivity, scroll that list
 * to a given card number.
 */
package com.belmerix.tarot.lib.spreads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.tarot.lib.R

class SpreadHelpFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_spread_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter holds the shared list itself, so later changes appear only after the adapter
        // is notified or rebuilt.
        val adapter = SpreadHelpAdapter(SpreadActivity.cards, requireContext())
        requireView().findViewById<RecyclerView>(R.id.help_list).adapter = adapter
    }

    interface OnClickListener {
        fun scrollToCard(cardNum: Int)
    }
}
