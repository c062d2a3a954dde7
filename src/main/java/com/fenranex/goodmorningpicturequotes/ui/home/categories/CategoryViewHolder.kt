/*
 * Fills one grid cell with a category's name and its cover thumbnail, hides the cell's spinner
 * through the image-load callback, and forwards cell taps to the given listener.
 */
package com.fenranex.goodmorningpicturequotes.ui.home.categories

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
import com.fenranex.goodmorningpicturequotes.db.dao.Category
import app.ViewIds
import imageutil.loadImage

class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(
        baseActivity: BaseActivity,
        category: Category,
        onItemClickListener: ((Category) -> Unit)?
    ) {
        itemView.findViewById<TextView>(ViewIds.categoryTitle).text = category.name
        // The cover picture's thumbnail is the image source.
        val imgUrl = category.coverPicture.thumbnailUrl

        val ivPicture = itemView.findViewById<ImageView>(ViewIds.categoryImage)

        // The lambda hides the spinner; when it runs depends on loadImage. bind never shows the
        // spinner again, so a recycled cell stays without it.
        imgUrl.loadImage(itemView, ivPicture) {
            itemView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
        }

        // Replaced on every bind, so a tap always reports the category bound most recently.
        itemView.findViewById<RelativeLayout>(ViewIds.categoryItem).setOnClickListener {
            onItemClickListener?.invoke(category)
        }
    }
}
