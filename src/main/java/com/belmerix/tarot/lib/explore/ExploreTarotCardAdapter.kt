/*
 * Lays out one card as a fixed list of nine rows: a header with the card image and its light text,
 * a keywords row, and seven titled text rows for the shadow and advice fields. Each position has a
 * view type with the same number, so getItemViewType, onCreateViewHolder and onBindViewHolder all
 * rely on position equalling type. The list stays empty until setCard supplies a Card, and the
 * header image comes from the index given at construction.
 */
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
import java.util.Arrays

class ExploreTarotCardAdapter constructor(private val mContext : Context,
												   private val mPosition : Int) : RecyclerView.Adapter<ExploreTarotCardAdapter.AbsHolder>() {
	companion object {
		const val TYPE_HEADER = 0
		const val TYPE_KEYWORDS = 1

		const val TYPE_SHADOW = 2
		const val TYPE_FORTUNE = 3
		const val TYPE_LOVE = 4
		const val TYPE_PERSONAL = 5
		const val TYPE_SPIRITUAL = 6
		const val TYPE_WORK = 7
		const val TYPE_WHEN = 8
	}

	private val mLayoutInflater = LayoutInflater.from(mContext)
	/**
	 * Stays null until setCard is called; while it is null, getItemCount reports no rows, so no
	 * holder is bound without a Card.
	 */
	private var mCard : Card? = null

	abstract class AbsHolder(view : View) : RecyclerView.ViewHolder(view)

	class HeaderHolder(view : View) : AbsHolder(view) {
		private val image : ImageView = view.findViewById(R.id.image)
		private val description : TextView = view.findViewById(R.id.description)

		fun bindTo(card : Card?, context : Context, background : Int) {
			image.setImageResource(context.resources.getIdentifier("card_" + background, "drawable",
					context.packageName))
			description.text = card?.light
		}
	}

	class KeywordsHolder(view : View) : AbsHolder(view) {
		private val keywords : TextView = view.findViewById(R.id.keywords)

		fun bindTo(card : Card?) {
			// Arrays.toString gives bracketed, comma-separated text, which removeSurrounding then
			// trims: keywords joy and travel become "[joy, travel]" and then "joy, travel".
			keywords.text = Arrays.toString(card?.keywords?.toTypedArray()).removeSurrounding("[", "]")
		}
	}

	class TextHolder(view : View) : AbsHolder(view) {
		private val title : TextView = view.findViewById(R.id.title)
		private val summary : TextView = view.findViewById(R.id.summary)

		fun bindTo(title : String?, summary : String?) {
			this.title.text = title
			this.summary.text = summary
		}
	}

	override fun getItemCount() = if(mCard != null) 9 else 0

	override fun getItemViewType(position : Int) : Int {
		return when(position) {
			0 -> TYPE_HEADER
			1 -> TYPE_KEYWORDS
			2 -> TYPE_SHADOW
			3 -> TYPE_FORTUNE
			4 -> TYPE_LOVE
			5 -> TYPE_PERSONAL
			6 -> TYPE_SPIRITUAL
			7 -> TYPE_WORK
			8 -> TYPE_WHEN
			else -> throw IllegalArgumentException("Invalid view position")
		}
	}

	fun setCard(card : Card) {
		mCard = card

		// A full refresh is needed because the count jumps from 0 to 9 when the first Card
		// arrives.
		notifyDataSetChanged()
	}

	override fun onBindViewHolder(holder : AbsHolder, position : Int) {
		if(holder is HeaderHolder) {
			holder.bindTo(mCard, mContext, mPosition)
		} else if(holder is KeywordsHolder) {
			holder.bindTo(mCard)
		} else {
			// Positions 2 to 8 are matched against the TYPE_ constants, which works only because
			// each position's view type equals the position itself.
			when(position) {
				TYPE_SHADOW -> (holder as TextHolder).bindTo("Shadow", mCard?.shadow)
				TYPE_FORTUNE -> (holder as TextHolder).bindTo("Fortune", mCard?.advice?.fortune)
				TYPE_LOVE -> (holder as TextHolder).bindTo("Love", mCard?.advice?.love)
				TYPE_PERSONAL -> (holder as TextHolder).bindTo("Personal", mCard?.advice?.personal_growth)
				TYPE_SPIRITUAL -> (holder as TextHolder).bindTo("Spiritual", mCard?.advice?.spiritual)
				TYPE_WORK -> (holder as TextHolder).bindTo("Work", mCard?.advice?.work)
				TYPE_WHEN -> (holder as TextHolder).bindTo("When", mCard?.advice?.whenX)
			}
		}
	}

	override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : AbsHolder {
		return when(viewType) {
			TYPE_HEADER -> HeaderHolder(mLayoutInflater.inflate(R.layout.explore_item_header, parent, false))
			TYPE_KEYWORDS -> KeywordsHolder(mLayoutInflater.inflate(R.layout.explore_item_keywords, parent, false))
			// All seven text types share one layout; only the title and summary set in
			// onBindViewHolder tell them apart.
			TYPE_SHADOW, TYPE_FORTUNE, TYPE_LOVE, TYPE_PERSONAL, TYPE_SPIRITUAL, TYPE_WORK, TYPE_WHEN
			-> TextHolder(mLayoutInflater.inflate(R.layout.explore_item_text, parent, false))
			else -> throw IllegalArgumentException("Unrecognized view type, $viewType")
		}
	}
}
