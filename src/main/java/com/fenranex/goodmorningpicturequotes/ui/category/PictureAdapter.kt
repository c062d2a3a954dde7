/*
 * Holds the pictures for the category grid and replaces them through a DiffUtil pass on each
 * updateItems. Each row is bound through PictureViewHolder with the shared list, its own picture
 * and the current click listener. The listener is captured at bind time, so rows bound before
 * setOnItemClickListener keep the earlier value.
 */
package com.fenranex.goodmorningpicturequotes.ui.category

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
import com.fenranex.goodmorningpicturequotes.db.dao.Picture

class PictureAdapter(
    private val baseActivity: BaseActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This single instance is handed to every holder and on to the click listener, so they see
     * later replacements.
     */
    private val items: ArrayList<Picture> = ArrayList()

    private var itemClickListener: ((ArrayList<Picture>, Picture) -> Unit)? = null

    fun setOnItemClickListener(listener: ((ArrayList<Picture>, Picture) -> Unit)?) {
        itemClickListener = listener
    }

    fun updateItems(newItems: List<Picture>) {
        // The diff must be computed while items still holds the old contents. After the clear it
        // would compare the new list with itself.
        val result = DiffUtil.calculateDiff(DiffCallback(items, newItems))

        items.clear()
        items.addAll(newItems)
        // Updates are dispatched after the swap, so getItemCount already returns the new size. For
        // example, old [a, b] and new [b, c] reports a removed and c inserted.
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates PictureViewHolder, so this branch always matches.
        when (holder) {
            is PictureViewHolder -> holder.bind(baseActivity, items, items[position], itemClickListener)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return PictureViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_holder_picture_grid_item,
                parent,
                false
            )
        )
    }
}
