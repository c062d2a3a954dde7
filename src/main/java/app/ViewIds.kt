/*
 * Collects the generated R.id values of the app's layouts under short names, so screens look views
 * up through one object.
 */
package app

import com.fenranex.goodmorningpicturequotes.R

/**
 * The view ids the screens look up, in one place.
 */
object ViewIds {
    /**
     * Each value is an Int resource id, read from R when ViewIds is first used.
     */
    val toolbar = R.id.toolbar
    val recyclerView = R.id.recyclerView
    val progressBar = R.id.progressBar
    val banner = R.id.banner
    val bannerContainer = R.id.bannerContainer
    val drawerLayout = R.id.drawerLayout
    val navigationView = R.id.navigationView
    val viewPager = R.id.viewPager
    val tabLayout = R.id.tabLayout
    val categoryTitle = R.id.categoryTitle
    val categoryImage = R.id.categoryImage
    val categoryItem = R.id.categoryItem
    val imageView = R.id.imageView
    val itemLayout = R.id.itemLayout
    val messageText = R.id.messageText
    val adContainer = R.id.adContainer
}
