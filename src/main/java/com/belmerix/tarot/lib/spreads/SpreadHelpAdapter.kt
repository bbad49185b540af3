/*
 * Feeds the help RecyclerView a header row followed by one row per CardData, so adapter position p
 * shows card p−1. The header reads the spread title and description straight from SpreadActivity's
 * companion. Card rows show position, card name, keywords and an image looked up by card number.
 * Tapping a card row opens ExploreTarotCardActivity for that card.
 */
package com.belmerix.tarot.lib.spreads

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.explore.ExploreTarotCardActivity

class SpreadHelpAdapter(private val mCards: List<SpreadActivity.CardData>, private val mContext: Context) : RecyclerView.Adapter<SpreadHelpAdapter.AbsHolder>() {

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_CARD = 1
    }

    override fun getItemCount(): Int {
        // The extra item is the header at position 0.
        return mCards.size + 1
    }

    override fun onBindViewHolder(holder: AbsHolder, i: Int) {
        if (holder is HeaderHolder) {
            holder.setData()
        } else {
            // The shift by one skips the header, so position 1 binds the first card.
            val cardData = mCards[i-1]
            (holder as ViewHolder).setData(cardData, mContext, i)
            holder.itemView.setOnClickListener {
                val intent = Intent(mContext, ExploreTarotCardActivity::class.java)
                // The card number is passed as the "card" extra for the explore screen to read.
                intent.putExtra("card", cardData.cardNum)
                mContext.startActivity(intent)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): AbsHolder {
        return when (i) {
            TYPE_HEADER -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.fragment_spread_help_header, parent, false)
                HeaderHolder(view)
            }
            TYPE_CARD -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.fragment_spread_help_item, parent, false)
                ViewHolder(view)
            }
            else -> throw IllegalArgumentException()
        }
    }

    override fun getItemViewType(i: Int): Int {
        return when (i) {
            0 -> TYPE_HEADER
            else -> TYPE_CARD
        }
    }

    abstract class AbsHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class HeaderHolder(private val mItemView: View) : AbsHolder(mItemView) {
        private val mSpreadTitle: TextView = mItemView.findViewById(R.id.spread_title)
        private val mSpreadDescription: TextView = mItemView.findViewById(R.id.spread_description)
        fun setData() {
            // Reads whatever the companion holds at bind time, so the header shows empty text if
            // the title and description were never set.
            mSpreadTitle.text = SpreadActivity.spreadTitle
            mSpreadDescription.text = SpreadActivity.spreadDescription
        }
    }

    class ViewHolder(private val mItemView: View) : AbsHolder(mItemView) {
        private val mPositionName: TextView = mItemView.findViewById(R.id.position_title)
        private val mPositionDescription: TextView = mItemView.findViewById(R.id.position_description)
        private val mCardName: TextView = mItemView.findViewById(R.id.card_title)
        private val mCardKeywords: TextView = mItemView.findViewById(R.id.card_description)
        private val mCardImage: ImageView = mItemView.findViewById(R.id.card_image)

        @SuppressLint("SetTextI18n")
        fun setData(cardData: SpreadActivity.CardData, context: Context, i: Int) {
            // The adapter position is used as a 1-based label, so the first card reads "Card 1".
            mPositionName.text = "Card $i: ${cardData.positionTitle}"
            mPositionDescription.text = cardData.positionDescription
            mCardName.text = cardData.card.name
            // For keywords [Love, Trust], contentToString gives "[Love, Trust]". Stripping all
            // whitespace, including any inside a keyword, gives "[Love,Trust]", and dropping the
            // brackets gives "Love,Trust". Each comma then becomes a line break, giving " - Love\n
            // - Trust".
            mCardKeywords.text = " - ${cardData.card.keywords.toTypedArray().contentToString().replace("\\s".toRegex(), "").removeSurrounding("[", "]").replace(",", "\n - ")}"
            // The drawable is resolved by name at runtime; for example, cardNum 5 looks up
            // "card_5" in this package.
            mCardImage.setImageResource(context.resources.getIdentifier("card_" + cardData.cardNum, "drawable", context.packageName))
        }
    }
}
