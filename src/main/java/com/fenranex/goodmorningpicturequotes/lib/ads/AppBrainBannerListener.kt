/*
 * Passes the AppBrain banner request outcome to the caller as a boolean.
 */
package com.fenranex.goodmorningpicturequotes.lib.ads

import android.widget.RelativeLayout
import com.appbrain.BannerListener

class AppBrainBannerListener (
    private val container: RelativeLayout,
    private val onLoadResult: (success: Boolean) -> Unit
) : BannerListener {

    override fun onClick() {

    }

    override fun onAdRequestDone(success: Boolean) {
        // Only a failure empties the container; on success the banner view stays shown.
        if (!success) {
            removeAll()
        }
        onLoadResult(success)
    }

    /**
     * Remove all views from the container.
     */
    private fun removeAll() {
        container.removeAllViews()
    }
}
