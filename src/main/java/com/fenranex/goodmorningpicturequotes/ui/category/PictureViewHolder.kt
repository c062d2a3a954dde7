/*
 * Fills one grid cell: it loads the picture's thumbnail into the image view and hides the cell's
 * progress bar from the loader's callback. Taps on the item layout are forwarded to the adapter's
 * listener, together with the full list and this cell's picture.
 */
package com.fenranex.goodmorningpicturequotes.ui.category

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import imageutil.loadImage
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
import com.fenranex.goodmorningpicturequotes.db.dao.Picture

class PictureViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    fun bind(
        baseActivity: BaseActivity,
        pictureList: ArrayList<Picture>,
        picture: Picture,
        listener: ((ArrayList<Picture>, Picture) -> Unit)?
    ) {
        val thumbnailUrl = picture.thumbnailUrl
        itemView.apply {
            // The progress bar is hidden only from this trailing lambda. Nothing here shows it
            // again when a recycled holder is rebound.
            thumbnailUrl.loadImage(
                this,
                findViewById<ImageView>(ViewIds.imageView)
            ) {
                findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
            }
            // The click listener is replaced on every bind, so a recycled holder reports the
            // picture it is bound to now.
            findViewById<RelativeLayout>(ViewIds.itemLayout).setOnClickListener { view ->
                onItemClick(listener, pictureList, picture, view)
            }
        }
    }

    private fun onItemClick(
        listener: ((ArrayList<Picture>, Picture) -> Unit)?,
        pictureList: ArrayList<Picture>,
        picture: Picture,
        view: View
    ) {
        // With a null listener, a tap does nothing.
        listener?.invoke(pictureList, picture)
    }
}
