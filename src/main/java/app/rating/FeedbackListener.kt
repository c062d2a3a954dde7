/*
 * Callbacks for when something is shown, dismissed or cancelled, or an item index is chosen.
 */
package app.rating

interface FeedbackListener {
    fun onShow()
    fun onDismissed()
    fun onCancelled()
    fun onItemSelected(indexSelected: Int)
}
