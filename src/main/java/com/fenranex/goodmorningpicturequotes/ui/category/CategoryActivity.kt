/*
 * Shows the pictures of one category in a two-column grid; the category id comes in as an intent
 * extra that launch writes and onCreate reads back. onCreate sets up the toolbar and grid,
 * restarts the interstitial manager, starts loading through the view model, then attaches the tap
 * handler. Observed updates set the title and refill the adapter. Taps open PictureActivity with
 * the whole list, and only the tap that finds clickCount at 4 goes through the interstitial.
 */
package com.fenranex.goodmorningpicturequotes.ui.category

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.nativead.PictureListViewModel
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
import com.fenranex.goodmorningpicturequotes.db.dao.Category
import com.fenranex.goodmorningpicturequotes.db.dao.Picture
import com.fenranex.goodmorningpicturequotes.lib.ads.BannerAdLoader
import com.fenranex.goodmorningpicturequotes.lib.ads.InterstitialAdManager
import com.fenranex.goodmorningpicturequotes.ui.picture.PictureActivity
import org.koin.android.ext.android.getKoin

class CategoryActivity : BaseActivity() {

    companion object Launcher {
        /**
         * The extra key "categoryId" must match the key that onCreate reads, or no category is
         * loaded.
         */
        fun launch(context: BaseActivity, categoryId: String) {
            val intent = Intent(context, CategoryActivity::class.java)
            intent.putExtra("categoryId", categoryId)
            context.startActivity(intent)
        }
    }

    /**
     * It is created from Koin on first use, in loadCategory, and is only touched on the main
     * thread.
     */
    private val viewModel: PictureListViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<PictureListViewModel>()
    }
    private val adapter: PictureAdapter by lazy {
        PictureAdapter(
            baseActivity = this
        )
    }
    private val bannerAds: BannerAdLoader by lazy {
        BannerAdLoader(this)
    }
    private val interstitialAds: InterstitialAdManager by lazy {
        InterstitialAdManager(this)
    }

    /**
     * It starts at 1 and goes up after every tap, so it is 4 only for the fourth tap. It is never
     * reset, so later taps open directly.
     */
    private var clickCount: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        setupToolbar(findViewById<Toolbar>(ViewIds.toolbar))

        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            layoutManager = GridLayoutManager(this@CategoryActivity, 2)
            adapter = this@CategoryActivity.adapter
        }

        // This runs once per onCreate, before the tap handler that may show an interstitial is
        // attached.
        interstitialAds.restart()

        // If the extra is missing, nothing is loaded, so the grid stays empty and the progress bar
        // stays visible.
        intent.extras?.getString("categoryId")?.let {
            loadCategory(it)
        }

        adapter.setOnItemClickListener { pictureList, picture ->

            // The fourth opened picture is shown after an interstitial ad
            if (clickCount == 4) {
                // The launch is deferred into the finish callback, so the picture opens only after
                // the ad ends. The callback is set before showInterstitial is called.
                interstitialAds.setOnFinished {
                    PictureActivity.launch(
                        context = this,
                        pictureList = pictureList,
                        selectedPictureId = picture.id
                    )
                }
                interstitialAds.showInterstitial(this)
            } else {
                PictureActivity.launch(
                    context = this,
                    pictureList = pictureList,
                    selectedPictureId = picture.id
                )
            }
            // The count also goes up on the ad tap, so the fifth and later taps skip the ad.
            clickCount++
        }
    }

    private fun loadCategory(categoryId: String) {
        // Loading is started before the observers attach. Both observers are bound to this
        // activity's lifecycle.
        viewModel.loadPictures(categoryId = categoryId)
        viewModel.getCategory(categoryId).observe(this) { updateTitle(it) }
        viewModel.getPictures(categoryId)
            .observe(this) { updateList(it) }
    }

    private fun updateTitle(category: Category?) {
        // A null category clears the title.
        title = category?.name
    }

    private fun updateList(items: List<Picture>) {
        // An empty list keeps the progress bar and skips the banner. Every non-empty update calls
        // loadBanner again.
        if (items.isNotEmpty()) {
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
            bannerAds.loadBanner(findViewById<RelativeLayout>(ViewIds.banner))
        }
        adapter.updateItems(items)
    }
}
