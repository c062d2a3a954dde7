/*
 * Builds and shows a star-rating AlertDialog from the values gathered in a Builder, and keeps in
 * shared preferences whether the user has rated. Builder.show creates the dialog and shows it at
 * once. shouldShow reads the same "rated" flag that a positive answer with at least one star sets.
 * The listeners receive the chosen stars and the show, cancel and dismiss events.
 */
package app.rating

import android.content.Context
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenranex.goodmorningpicturequotes.base.BaseApplication

/**
 * The rating prompt: title, message, a bar of stars and three buttons. "Rate" with stars chosen
 * marks the app as rated and hands the stars to the rating listener.
 */
class RatingDialog private constructor(private val builder: Builder) {

    /**
     * Builds a new bar and a new dialog on each call, so one Builder can show several dialogs.
     */
    private fun show() {
        val stars = RatingBar(builder.context).apply {
            // stepSize 1 keeps the rating whole, so toInt() below loses nothing. With the default
            // of 5 stars the rating ranges from 0 to 5.
            numStars = builder.stars
            stepSize = 1f
        }
        // The bar is given wrap-content size inside a frame, so it takes only the width of its
        // stars.
        val starsContainer = FrameLayout(builder.context).apply { addView(stars, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)) }
        // A themeResId of 0 lets AlertDialog fall back to the context's default dialog theme.
        val dialog = AlertDialog.Builder(builder.context, builder.themeResId)
            .setTitle(builder.title)
            .setMessage(builder.message)
            .setView(starsContainer)
            .setCancelable(builder.cancelable)
            .setPositiveButton(builder.positiveText) { _, _ ->
                val rating = stars.rating.toInt()
                // Choosing zero stars closes the dialog without marking the app as rated or
                // notifying anyone, so the prompt can appear again later.
                if (rating > 0) {
                    markRated()
                    builder.ratingListener?.onRatingChosen(rating)
                }
            }
            .setNeutralButton(builder.neutralText, null)
            .setNegativeButton(builder.negativeText, null)
            .setOnCancelListener { builder.feedbackListener?.onCancelled() }
            .setOnDismissListener { builder.feedbackListener?.onDismissed() }
            .create()
        // Set on the created dialog before show(), so the listener is in place when the dialog
        // appears.
        dialog.setOnShowListener { builder.feedbackListener?.onShow() }
        dialog.show()
        // The message view exists only after show(), so the colour is applied here. A null
        // textColor keeps the theme's colour.
        builder.textColor?.let { dialog.findViewById<TextView>(android.R.id.message)?.setTextColor(it) }
    }

    class Builder(internal val context: Context) {
        internal var title: String? = null
        internal var message: String? = null
        internal var cancelable = true
        internal var positiveText: String? = null
        internal var neutralText: String? = null
        internal var negativeText: String? = null
        internal var textColor: Int? = null
        internal var stars = 5
        /**
         * 0 means no explicit theme; see the dialog builder above.
         */
        internal var themeResId = 0
        internal var ratingListener: RatingListener? = null
        internal var feedbackListener: FeedbackListener? = null

        fun setTitle(title: String) = apply { this.title = title }
        fun setMessage(message: String) = apply { this.message = message }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setPositiveText(text: String) = apply { positiveText = text }
        fun setNeutralText(text: String) = apply { neutralText = text }
        fun setNegativeText(text: String) = apply { negativeText = text }
        fun setTextColor(color: Int) = apply { textColor = color }
        fun setStars(stars: Int) = apply { this.stars = stars }
        internal fun setRatingListener(listener: RatingListener) = apply { ratingListener = listener }
        fun setFeedbackListener(listener: FeedbackListener) = apply { feedbackListener = listener }
        fun setTheme(themeResId: Int) = apply { this.themeResId = themeResId }

        fun show() = RatingDialog(this).show()

        companion object {
            /** True until the user has rated the app. */
            fun shouldShow(): Boolean = !preferences().getBoolean(RATED, false)
        }
    }

    companion object {
        private const val RATED = "rated"

        /**
         * The flag lives in the "rating" preferences file of the application instance, not in the
         * builder's context.
         */
        private fun preferences() = BaseApplication.instance.getSharedPreferences("rating", Context.MODE_PRIVATE)

        /**
         * apply() updates the in-memory preferences at once, so a later shouldShow sees the change
         * even before it reaches disk.
         */
        private fun markRated() = preferences().edit().putBoolean(RATED, true).apply()
    }
}
