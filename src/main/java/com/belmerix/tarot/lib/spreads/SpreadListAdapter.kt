/*
 * Shows the list of spreads in a RecyclerView and passes row taps to a CardListener.
 * onCreateViewHolder inflates a row, and onBindViewHolder fills it through ViewHolder.setData and
 * sets its click handler. The preview image is looked up by name in the background and shown on
 * the UI thread. The ImageView's tag holds the entry the row currently shows, so a lookup that
 * finishes after the row was reused for another entry is dropped.
 */
package com.belmerix.tarot.lib.spreads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belmerix.tarot.lib.R
import com.belmerix.tarot.lib.spreads.fragments.BaseFragment

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SpreadListAdapter(private val mContext: Context, private val mLayouts: ArrayList<SpreadListActivity.LayoutHolder>,
                        private val mListener: CardListener) :
    RecyclerView.Adapter<SpreadListAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mLayouts.size
    }

    /**
     * Gets every field of the tapped entry; mPosition can be null.
     */
    interface CardListener {
        fun onClick(requestUnlock: Boolean, spreadCost: Int,
                    layoutNum: Int, clazz: Class<out BaseFragment>, mName: String, mPosition: Int?)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mLayouts[position]
        holder.setData(item, mContext)
        // A new click handler is set on each bind, so a reused row always reports the item it now
        // shows.
        holder.itemView.setOnClickListener { mListener.onClick(item.requestUnlock, item.spreadCost, item.layoutNum, item.clazz, item.mName, item.mPosition) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.activity_spread_list_item, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mItemView: View = itemView
        private val mName = mItemView.findViewById<TextView>(R.id.layout_name)
        private val mDescription = mItemView.findViewById<TextView>(R.id.layout_description)
        internal val mImage: ImageView = mItemView.findViewById(R.id.preview)

        fun setData(item: SpreadListActivity.LayoutHolder, context: Context) {
            mName.text = item.mName
            mDescription.text = item.mDescription
            // Clears the old preview first, so a reused row shows nothing until its own image is
            // ready.
            mImage.setImageResource(0)
            // Tags the row with this item; the check inside uiThread compares against it.
            mImage.tag = item

            // Locked entries are drawn at half opacity.
            if (item.requestUnlock) {
                mItemView.alpha = 0.5f
            }

            // Resolve the preview drawable in the background, then show it on the UI thread
            doAsync {
                // Finds the drawable whose name is the entry's mImage string in this app's
                // package.
                val resID = context.resources.getIdentifier(item.mImage, "drawable", context.packageName)
                val drawable = context.resources.getDrawable(resID, null)
                // Shows the image only if the tag still points at the same item, compared by
                // reference.
                uiThread { if (mImage.tag === item) mImage.setImageDrawable(drawable) }
            }
        }
    }

}
