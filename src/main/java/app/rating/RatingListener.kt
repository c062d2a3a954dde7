/*
 * Callback through which the rating dialog reports the rating the user chose.
 */
package app.rating

internal interface RatingListener {
    fun onRatingChosen(rating: Int)
}
