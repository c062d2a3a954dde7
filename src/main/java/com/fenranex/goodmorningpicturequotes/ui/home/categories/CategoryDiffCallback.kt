/*
 * Tells DiffUtil how to compare two category lists: rows match by id, and a matched row needs no
 * rebind while updatedAt is unchanged.
 */
package com.fenranex.goodmorningpicturequotes.ui.home.categories

import androidx.recyclerview.widget.DiffUtil
import com.fenranex.goodmorningpicturequotes.db.dao.Category

class CategoryDiffCallback(
    private val oldList: List<Category>,
    private val newList: List<Category>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A change to name or cover that leaves updatedAt the same is not redrawn.
        return oldList[oldItemPosition].updatedAt == newList[newItemPosition].updatedAt
    }
}
