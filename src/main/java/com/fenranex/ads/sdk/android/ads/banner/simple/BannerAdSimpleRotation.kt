/*
 * Cycles the three text blocks of a banner, one step every 4000 ms. startBannerRotation posts a
 * Runnable to a Handler, and the Runnable reposts itself before each step, so rotation goes on
 * until pauseBannerRotation removes it. Below Honeycomb, both methods and the animations do
 * nothing. Each step hides all three blocks, shows two, slides one down out of the center and the
 * other in from above, then advances bannerCounter. With isApp true, the steps go through all
 * three blocks; otherwise they use only blocks 1 and 3.
 */
package com.fenranex.ads.sdk.android.ads.banner.simple

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.LinearLayout

/**
 * [BannerAdSimpleRotation] class helper to move the banner blocks.
 */
class BannerAdSimpleRotation(private val textBlock1LinearLayout: LinearLayout,
                             private val textBlock2LinearLayout: LinearLayout,
                             private val textBlock3LinearLayout: LinearLayout) {

    /**
     * Step index shared by both modes; it wraps after 2 in three-block mode and after 1 in
     * two-block mode.
     */
    private var bannerCounter = 0
    private var isApp = true
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so it
     * must be built on a thread with a looper, normally the main thread.
     */
    private val handler = Handler()

    private val milliseconds = 4000
    private val mRunnable = object : Runnable {
        override fun run() {
            if (isHigherThanHoneycomb()) {
                // The next step is posted before this one runs, which keeps a 4000 ms cadence
                // until removeCallbacks is called.
                handler.postDelayed(this, milliseconds.toLong())
                chooseRotation()
            }
        }
    }

    @SuppressLint("NewApi")
    private fun centerToDownMovement(layout: LinearLayout) {
        if (isHigherThanHoneycomb()) {
            // Moves the block from its resting place to 200 px below it over 500 ms.
            val animation = ObjectAnimator.ofFloat(layout, "translationY", 0f, 200f)
            animation.duration = 500
            animation.start()
        }
    }

    private fun chooseRotation() {
        if (isApp) {
            threeSidesRotation()
        } else {
            twoSidesRotation()
        }
    }

    private fun isHigherThanHoneycomb(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
    }

    private fun threeSidesRotation() {
        textBlock1LinearLayout.visibility = View.INVISIBLE
        textBlock2LinearLayout.visibility = View.INVISIBLE
        textBlock3LinearLayout.visibility = View.INVISIBLE

        when (bannerCounter) {

            0 -> {
                textBlock1LinearLayout.visibility = View.VISIBLE
                centerToDownMovement(textBlock1LinearLayout)
                textBlock2LinearLayout.visibility = View.VISIBLE
                upToCenterMovement(textBlock2LinearLayout)
            }

            1 -> {
                textBlock2LinearLayout.visibility = View.VISIBLE
                centerToDownMovement(textBlock2LinearLayout)
                textBlock3LinearLayout.visibility = View.VISIBLE
                upToCenterMovement(textBlock3LinearLayout)
            }

            2 -> {
                textBlock1LinearLayout.visibility = View.VISIBLE
                upToCenterMovement(textBlock1LinearLayout)
                textBlock3LinearLayout.visibility = View.VISIBLE
                centerToDownMovement(textBlock3LinearLayout)
            }
        }

        // Counter trace: 0 to 1, 1 to 2, then 2 to 3, which is reset to 0.
        bannerCounter++

        if (bannerCounter > 2) {
            bannerCounter = 0
        }
    }

    private fun twoSidesRotation() {
        textBlock1LinearLayout.visibility = View.INVISIBLE
        textBlock2LinearLayout.visibility = View.INVISIBLE
        textBlock3LinearLayout.visibility = View.INVISIBLE

        when (bannerCounter) {

            0 -> {
                textBlock1LinearLayout.visibility = View.VISIBLE
                centerToDownMovement(textBlock1LinearLayout)
                textBlock3LinearLayout.visibility = View.VISIBLE
                upToCenterMovement(textBlock3LinearLayout)
            }

            1 -> {
                textBlock1LinearLayout.visibility = View.VISIBLE
                upToCenterMovement(textBlock1LinearLayout)
                textBlock3LinearLayout.visibility = View.VISIBLE
                centerToDownMovement(textBlock3LinearLayout)
            }

            // This case is reached only when the counter was left at 2 by three-block mode before
            // isApp changed to false; it does the same as case 1.
            2 -> {
                textBlock1LinearLayout.visibility = View.VISIBLE
                upToCenterMovement(textBlock1LinearLayout)
                textBlock3LinearLayout.visibility = View.VISIBLE
                centerToDownMovement(textBlock3LinearLayout)
            }
        }

        bannerCounter++

        if (bannerCounter > 1) {
            // Counter trace: 0 to 1, then 1 to 2, which is reset to 0.
            bannerCounter = 0
        }
    }

    @SuppressLint("NewApi")
    private fun upToCenterMovement(layout: LinearLayout) {
        if (isHigherThanHoneycomb()) {
            // Slides the block from 200 px above its resting place back to it over 500 ms.
            val animation = ObjectAnimator.ofFloat(layout, "translationY", -200f, 0f)
            animation.duration = 500
            animation.start()
        }
    }

    /**
     * This method allow to stop rotation banner
     */
    fun pauseBannerRotation() {
        if (isHigherThanHoneycomb()) {
            // Removing the pending Runnable stops further steps; an animation already started
            // still runs to its end.
            handler.removeCallbacks(mRunnable)
        }
    }

    /**
     * This method allow to start rotation banner
     */
    fun startBannerRotation(isApp: Boolean) {
        // The mode is stored before scheduling, so the first step, 4000 ms later, uses it.
        this.isApp = isApp
        if (isHigherThanHoneycomb()) {
            handler.postDelayed(mRunnable, milliseconds.toLong())
        }
    }

}
