/*
 * Loads images for the UI. downloadBitmap fetches a raw Bitmap from a URL string, while the two
 * Glide helpers cross-fade the image into an ImageView. They share a listener that reports success
 * or failure to an optional callback without consuming the event, and they return null instead of
 * throwing when the request fails.
 */
package imageutil

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import java.net.URL

/**
 * Downloads the bitmap at the given url; null when the data is no image
 */
suspend fun String.downloadBitmap(): Bitmap? = fetchBitmap(URL(this))

/**
 * Builds a fresh listener per request; a null onLoaded just skips the callbacks.
 */
private fun glideListener(onLoaded: ((Boolean) -> Unit)?) = object : RequestListener<Drawable> {

    override fun onLoadFailed(
        exception: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
    ): Boolean {
        onLoaded?.invoke(false)
        return false // important to return false so the error placeholder can be placed
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        onLoaded?.invoke(true)
        // Returning false lets Glide still set the drawable and run the transition.
        return false
    }
}

/**
 * Glide.with(view) ties the request to that view's host.
 */
fun String.loadImage(view: View, iv: ImageView, onLoaded: ((Boolean) -> Unit)? = null): ViewTarget<ImageView, Drawable>? {
    return try {
        val factory = DrawableCrossFadeFactory.Builder()
            .setCrossFadeEnabled(true)
            .build()

        Glide.with(view).load(this).listener(glideListener(onLoaded)).transition(DrawableTransitionOptions.withCrossFade(factory)).into(iv)
    } catch (e: Exception) {
        null
    }
}

/**
 * Works like loadImage, but scoped to the fragment's lifecycle, so the load stops with the
 * fragment.
 */
fun String.loadImageFromFragment(fragment: Fragment, iv: ImageView, onLoaded: ((Boolean) -> Unit)? = null): ViewTarget<ImageView, Drawable>? {
    return try {
        val factory = DrawableCrossFadeFactory.Builder()
            .setCrossFadeEnabled(true)
            .build()

        Glide.with(fragment).load(this).listener(glideListener(onLoaded))
            .transition(DrawableTransitionOptions.withCrossFade(factory)).into(iv)
    } catch (e: Exception) {
        null
    }
}
