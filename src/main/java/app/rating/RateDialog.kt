/*
 * Builds and shows the star-rating dialog, and listens for its callbacks. A chosen rating opens
 * FeedbackDialog, while a selection, a cancel or a dismiss notifies the optional DismissListener.
 * The companion exposes the builder's check for whether the dialog should be shown.
 */
package app.rating

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.fenranex.goodmorningpicturequotes.R

internal class RateDialog(private val context: AppCompatActivity, private val themeResId: Int) : FeedbackListener, RatingListener {
    interface DismissListener {
        fun onDismiss()
    }

    private var dismissListener: DismissListener? = null
    override fun onItemSelected(position: Int) {
        dismissListener?.onDismiss()
    }

    /**
     * Cancelling is handled exactly like dismissing, so the listener hears about both in the same
     * way.
     */
    override fun onCancelled() = onDismissed()

    override fun onDismissed() {
        dismissListener?.onDismiss()
    }

    /**
     * Every rating value leads to the same feedback prompt, because the value is not inspected.
     */
    override fun onRatingChosen(rating: Int) {
        FeedbackDialog(context).show()
    }

    override fun onShow() = Unit

    fun showRateDialog() {
        // The dialog is not shown on an activity that is already finishing, since it has no live
        // window to attach to.
        if (!context.isFinishing) {
            try {
                // This one object is registered as both the rating listener and the feedback
                // listener.
                RatingDialog.Builder(context).apply {
                    setTitle(context.getString(R.string.do_you_like_this_app))
                    setMessage(context.getString(R.string.rate_this_app))
                    setCancelable(true)
                    setPositiveText(context.getString(R.string.rate))
                    setNeutralText(context.getString(R.string.later))
                    setNegativeText(context.getString(R.string.no_thanks))
                    setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText))
                    setStars(4)
                    setRatingListener(this@RateDialog)
                    setFeedbackListener(this@RateDialog)
                    setTheme(themeResId)
                }.show()
            } catch (e: Exception) {
            }
        }
    }

    companion object {

        /**
         * Delegates the display decision entirely to RatingDialog.Builder.
         */
        fun shouldShowRateDialog(): Boolean {
            return RatingDialog.Builder.shouldShow()
        }
    }
}
