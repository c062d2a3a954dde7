/*
 * Shows the pictures passed in through the launch intent as swipeable pages, starting on the one
 * whose id matches the selected id. It lets the user favorite, save or share the picture on
 * screen. Launcher writes the intent and onCreate reads it back. pictureId is the shared state:
 * the page-change listener rewrites it, while the menu actions and the favorite subscription read
 * it. Save and share go through a permission request and then an interstitial ad; their progress
 * comes back through view-model LiveData handled by the two status callbacks.
 */
package com.fenranex.goodmorningpicturequotes.ui.picture

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LiveData
import androidx.viewpager.widget.ViewPager
import com.google.android.material.snackbar.Snackbar
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
import com.fenranex.goodmorningpicturequotes.base.BaseApplication
import com.fenranex.goodmorningpicturequotes.db.dao.Picture
import com.fenranex.goodmorningpicturequotes.lib.ads.BannerAdLoader
import com.fenranex.goodmorningpicturequotes.lib.ads.InterstitialAdManager
import com.fenranex.goodmorningpicturequotes.ui.picture.page.PictureItem
import app.ui.pager.ScreenPagerAdapter
import app.state.LoadState
import app.util.file.SaveResult
import app.share.ShareEvent
import app.nativead.PictureViewModel
import app.permissions.runtime.requestPermissions
import org.koin.android.ext.android.inject

class PictureActivity : BaseActivity() {
  /**
   * Holds the last value delivered by favoriteData, so onCreateOptionsMenu can choose the heart
   * icon whenever the menu is rebuilt.
   */
  private var isFavorite = false
  private var favoriteData: LiveData<Boolean>? = null
  private val viewModel by inject<PictureViewModel>()
  private var pictures = ArrayList<Picture>()
  /**
   * Stays empty until the intent supplies an id; every menu action checks for emptiness and does
   * nothing in that case.
   */
  private var pictureId = ""
  private val pagerAdapter by lazy { ScreenPagerAdapter(supportFragmentManager) }
  private val bannerAds by lazy { BannerAdLoader(this) }

  private val interstitialAds by lazy { InterstitialAdManager(this) }
  private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
  private val viewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }
  private val progressBar by lazy { findViewById<ProgressBar>(R.id.progressBar) }
  private val coordinatorLayout by lazy { findViewById<CoordinatorLayout>(R.id.coordinatorLayout) }
  private val adContainer by lazy { findViewById<RelativeLayout>(R.id.adContainer) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_picture)
    setSupportActionBar(toolbar)
    setupToolbar(toolbar)
    title = ""
    viewPager.adapter = pagerAdapter
    interstitialAds.restart()

    val cameFromNotification = intent.extras?.getBoolean("cameFromNotification")
    val pictures = intent.extras?.getParcelableArrayList<Picture>("pictureList")
    val pictureId = intent.extras?.getString("pictureId")

    // The flag is a nullable Boolean, so a missing extras Bundle counts as false here.
    if (cameFromNotification == true) {
      BaseApplication.instance.appOpenAdManager.onOpenedFromNotification()
    }
    // If either the list or the id is absent, setupPager never runs: the pager has no pages and no
    // observers are registered.
    if (pictures != null && pictureId != null) {
      this.pictures = pictures
      this.pictureId = pictureId
      this.setupPager()
    }
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.menu_picture, menu)

    // onFavoriteChanged calls invalidateOptionsMenu, which makes this method run again, so the
    // icon follows isFavorite.
    val icon = if (isFavorite) {
      R.drawable.baseline_favorite_24
    } else {
      R.drawable.baseline_favorite_border_24
    }
    menu?.findItem(R.id.action_favorite)?.setIcon(icon)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.action_favorite -> {
        if (pictureId.isNotEmpty()) {
          viewModel.switchFavoriteStatus(pictureId)
        }
      }
      R.id.action_save -> {
        if (pictureId.isNotEmpty()) {
          savePicture(pictureId)
        }
      }
      R.id.action_share -> {
        if (pictureId.isNotEmpty()) {
          sharePicture(pictureId)
        }
      }
    }
    // Handled items still fall through to the superclass, and its result is returned.
    return super.onOptionsItemSelected(item)
  }

  /**
   * Inside the lambda handed to requestPermissions, the save is registered as the ad's finish
   * callback before the ad is shown. The save therefore starts only when that callback fires, and
   * the manager is restarted for the next use.
   */
  private fun savePicture(pictureId: String) = requestPermissions(
      permissions = arrayOf(
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
      )
  ) {
    interstitialAds.setOnFinished {
      viewModel.savePicture(pictureId)
      interstitialAds.restart()
    }
    interstitialAds.showInterstitial(this)
  }

  /**
   * Uses the same permission and ad sequence as savePicture, but ends in viewModel.sharePicture.
   */
  private fun sharePicture(pictureId: String) = requestPermissions(
      permissions = arrayOf(
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
      )
  ) {
    interstitialAds.setOnFinished {
      viewModel.sharePicture(pictureId)
      interstitialAds.restart()
    }
    interstitialAds.showInterstitial(this)
  }

  /**
   * Loading shows a toast and the spinner; Ready hides the spinner and shows a snackbar; any other
   * status is ignored.
   */
  private fun onDownloadStatusChanged(result: SaveResult) {
    when (result.status) {
      LoadState.Loading -> {
        Toast.makeText(this, getString(R.string.processing_image), Toast.LENGTH_SHORT).show()
        progressBar.visibility = View.VISIBLE
      }
      LoadState.Ready -> {
        progressBar.visibility = View.GONE
        Snackbar.make(coordinatorLayout, getString(R.string.successfully_downloaded), Snackbar.LENGTH_SHORT)
            .show()
      }
      else -> {
        // noop
      }
    }
  }

  private fun subscribeFavorite() {
    // Only the shown page's favorite state is observed; the previous page's observer is removed.
    favoriteData?.removeObservers(this)
    // Reads pictureId at call time, so callers must update it first.
    favoriteData = viewModel.isFavorite(pictureId)
    favoriteData?.observe(this) { isFavorite -> onFavoriteChanged(isFavorite) }
  }

  private fun onFavoriteChanged(favorite: Boolean) {
    isFavorite = favorite
    invalidateOptionsMenu()
  }

  private fun setupPager() {
    viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
      override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // The cast relies on setupPager building only PictureItem pages.
        val item = pagerAdapter.getItem(position) as PictureItem
        pictureId = item.pictureId
        // The heart follows the selected page's favorite state.
        subscribeFavorite()
      }
    })
    // Pages are built in list order, so page index equals list index. For example, ids [a, b, c]
    // give pages 0, 1 and 2 for a, b and c.
    val pages = pictures.map { ScreenPagerAdapter.PageEntry(PictureItem.fromId(it.id), "") }
    // With ids [a, b, c] and pictureId "b" this gives 1. An unknown id gives -1, and then the
    // pager starts on the first page without a favorite subscription.
    val current = pictures.indexOfFirst { it.id == pictureId }
    pagerAdapter.setPages(pages)
    if (current > -1) {
      // false jumps to the page without a scroll animation.
      viewPager.setCurrentItem(current, false)
      subscribeFavorite()
    }
    bannerAds.loadBanner(adContainer)
    // Both observers are registered once here and are bound to this activity's lifecycle.
    viewModel.observeShareResult().observe(this) { onShareStatusChanged(it) }
    viewModel.observeSaveResult().observe(this) { onDownloadStatusChanged(it) }
  }

  private fun onShareStatusChanged(event: ShareEvent) {
    when (event.status) {
      LoadState.Loading -> {
        Toast.makeText(this, getString(R.string.processing_image), Toast.LENGTH_SHORT).show()
        progressBar.visibility = View.VISIBLE
      }
      // The event itself performs the share, using this activity as context.
      LoadState.Ready -> {
        progressBar.visibility = View.GONE
        event.shareImage(this)
      }
      else -> {
        // noop
      }
    }
  }

  companion object Launcher {
    /**
     * The extra keys written here must match the ones onCreate reads.
     */
    fun launch(context: BaseActivity, pictureList: ArrayList<Picture>, selectedPictureId: String, cameFromNotification:
    Boolean = false) {
      val intent = Intent(context, PictureActivity::class.java)
      intent.putParcelableArrayListExtra("pictureList", pictureList)
      intent.putExtra("pictureId", selectedPictureId)
      intent.putExtra("cameFromNotification", cameFromNotification)
      context.startActivity(intent)
    }
  }
}
