package com.belmerix.tarot.lib.explore

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.models.Card
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ExploreTarotDeckAdapter constructor(private val mContext : Context,
										  private val mCardItems : List<Card>,
										  private val mListener : CardListener) : RecyclerView.Adapter<ExploreTarotDeckAdapter.ViewHolder>() {
	override fun getItemCount() = mCardItems.size

	override fun onBindViewHolder(holder : ViewHolder, position : Int) {
		holder.setData(mCardItems[position], position, mContext)
		// Captures the bind position; the click reports the position as it was when this row was
		// last bound.
		holder.itemView.setOnClickListener { mListener.onClick(position) }
	}

	override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : ViewHolder {
		val itemView = LayoutInflater.from(mContext).inflate(R.layout.explore_deck_item, parent, false)

		return ViewHolder(itemView)
	}

	class ViewHolder(private val mItemView : View) : RecyclerView.ViewHolder(mItemView) {
		internal val mBackground : ImageView = mItemView.findViewById(R.id.card_image)
		private val mCardName : TextView = mItemView.findViewById(R.id.card_name)
		private val mCardDescription : TextView = mItemView.findViewById(R.id.card_description)

		fun setData(item : Card, position : Int, context : Context) {
			mCardName.text = item.name
			mCardDescription.text = item.light

			// Clears the image from the recycled row so an old card does not show while the new
			// one loads.
			mBackground.setImageResource(0)
			mBackground.tag = position

			// load the card drawable off the main thread, then show it on the UI thread
			doAsync {
				// Uses the position, not the card, to pick "card_N", so the list order must match
				// the card indices.
				val resource = context.resources.getIdentifier("card_" + position, "drawable",
						context.packageName)
				val drawable = context.resources.getDrawable(resource, null)

				// A recycled holder may get this drawable after it has been bound to another
				// position, so it is only shown if the row still holds this position.
				uiThread { if (mBackground.tag == position) mBackground.setImageDrawable(drawable) }
			}
		}
	}

	interface CardListener {
		fun onClick(position : Int)
	}
}
