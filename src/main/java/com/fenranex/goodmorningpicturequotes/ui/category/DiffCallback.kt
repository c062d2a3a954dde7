/*
 * Tells DiffUtil how the adapter's current pictures differ from a new list. Two items are the same
 * picture when their ids match.
 */
package com.fenranex.goodmorningpicturequotes.ui.category

import androidx.recyclerview.widget.DiffUtil
import com.fenranex.goodmorningpicturequotes.db.dao.Picture

class DiffCallback(
    private val oldList: List<Picture>,
    private val newList: List<Picture>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val old = oldList[oldPosition]
        val new = newList[newPosition]
        return old.id == new.id
    }

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val old = oldList[oldPosition]
        val new = newList[newPosition]
        // A matched picture counts as unchanged when updatedAt is equal, even if other fields
        // differ.
        return old.updatedAt == new.updatedAt
    }
}
