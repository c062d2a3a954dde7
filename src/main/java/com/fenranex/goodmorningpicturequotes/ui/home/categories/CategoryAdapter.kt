/*
 * Keeps its own copy of the category list. submitItems diffs the old and new lists with
 * CategoryDiffCallback and dispatches only the changes. Each row is a CategoryViewHolder bound
 * with the host activity and the current click listener.
 */
package com.fenranex.goodmorningpicturequotes.ui.home.categories

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
import com.fenranex.goodmorningpicturequotes.db.dao.Category

class CategoryAdapter(
    private val baseActivity: BaseActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<Category>()
    /**
     * Read at bind time, so a new value reaches only cells bound after the change.
     */
    var onItemClickListener: ((Category) -> Unit)? = null

    fun submitItems(newItems: List<Category>) {
        // The callback holds a reference to items itself, so the diff must be computed before
        // items is cleared. Otherwise it would see an empty old list.
        val result = DiffUtil.calculateDiff(CategoryDiffCallback(items, newItems))
        items.clear()
        items.addAll(newItems)
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates CategoryViewHolder, so this check always passes for
        // holders made here.
        if (holder is CategoryViewHolder) {
            holder.bind(baseActivity, items[position], onItemClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(
            R.layout.view_holder_category_grid_item,
            parent,
            false
        )
        return CategoryViewHolder(itemView)
    }
}
