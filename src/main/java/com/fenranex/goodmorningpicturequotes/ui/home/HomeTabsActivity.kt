/*
 * Hosts the home screen: a toolbar with a navigation drawer, a three-tab ViewPager (Recommended,
 * Categories, Favorites) linked to a TabLayout, and a banner area. onCreate builds the UI, selects
 * the Categories tab, and may forward a launch intent to PictureActivity. If no picture was
 * forwarded, it shows the app-open ad. A banner is loaded each time the injected RefreshSignal
 * emits true. Back presses close the drawer first; at the task root they show a rate or exit
 * dialog instead of leaving.
 */
package com.fenranex.goodmorningpicturequotes.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
import com.fenranex.goodmorningpicturequotes.base.BaseApplication
import com.fenranex.goodmorningpicturequotes.db.dao.Picture
import com.fenranex.goodmorningpicturequotes.lib.ads.BannerAdLoader
import com.fenranex.goodmorningpicturequotes.ui.home.categories.CategoriesFragment
import com.fenranex.goodmorningpicturequotes.ui.home.favorites.FavoritesFragment
import com.fenranex.goodmorningpicturequotes.ui.home.recommended.RecommendedFragment
import com.fenranex.goodmorningpicturequotes.ui.picture.PictureActivity
import app.ViewIds
import app.ui.pager.ScreenPagerAdapter
import app.rating.RateDialog
import app.store.MarketLauncher
import app.service.RefreshSignal
import app.calronia.CalroNiaDialog
import org.koin.android.ext.android.inject

class HomeTabsActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set only in onCreate when a picture from the launch intent is forwarded, so the app-open ad
     * is skipped for that launch.
     */
    private var openedPicture = false

    /**
     * List order fixes tab indices: 0 Recommended, 1 Categories, 2 Favorites. onCreate selects
     * index 1, so reordering changes the starting tab.
     */
    private val tabs: ArrayList<ScreenPagerAdapter.PageEntry> by lazy {
        val recommendedFragment = RecommendedFragment()
        val recommendedPageTitle = getString(R.string.recommended)

        val categoriesFragment = CategoriesFragment()
        val categoriesPageTitle = getString(R.string.categories)

        val favoritesFragment = FavoritesFragment()
        val favoritesPageTitle = getString(R.string.favorites)

        arrayListOf(
            ScreenPagerAdapter.PageEntry(
                recommendedFragment,
                recommendedPageTitle
            ),
            ScreenPagerAdapter.PageEntry(
                categoriesFragment,
                categoriesPageTitle
            ),
            ScreenPagerAdapter.PageEntry(
                favoritesFragment,
                favoritesPageTitle
            )
        )
    }
    /**
     * Bound to the activity's supportFragmentManager; its pages come from tabs via setPages in
     * onCreate.
     */
    private val pagerAdapter: ScreenPagerAdapter by lazy {
        ScreenPagerAdapter(supportFragmentManager)
    }

    private val refreshSignal: RefreshSignal by inject()
    private val bannerAds: BannerAdLoader by lazy { BannerAdLoader(this) }
    private val exitHelper: CalroNiaDialog by lazy { CalroNiaDialog(this) }

    /**
     * The toggle links the toolbar's navigation icon to the drawer. Registering it as a drawer
     * listener keeps the icon in step with the drawer, and syncState matches the icon to the
     * drawer's current state.
     */
    private fun setupDrawer() {
        val drawerLayout = findViewById<DrawerLayout>(ViewIds.drawerLayout)

        val drawerToggle = ActionBarDrawerToggle(
            this, drawerLayout, findViewById(ViewIds.toolbar),
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.isDrawerIndicatorEnabled = true
        drawerToggle.syncState()
        findViewById<NavigationView>(ViewIds.navigationView)
            .setNavigationItemSelectedListener(this)
    }

    /**
     * Checked in order: open drawer, then task root, then default behavior. Only the last branch
     * calls super, so at the task root back never finishes the activity directly here.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(ViewIds.drawerLayout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            // When this is the last screen in its task, one of two dialogs is shown. The rate
            // dialog takes priority when RateDialog.shouldShowRateDialog() allows it.
            if (isTaskRoot) {
                if (RateDialog.shouldShowRateDialog()) {
                    RateDialog(this, 1).showRateDialog()
                } else {
                    exitHelper.showExitDialog()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_tabs)
        setSupportActionBar(findViewById(ViewIds.toolbar))
        setupDrawer()

        findViewById<ViewPager>(ViewIds.viewPager).also { viewPager ->
            viewPager.offscreenPageLimit = 3
            viewPager.adapter = pagerAdapter
        }
        findViewById<TabLayout>(ViewIds.tabLayout).also {
            it.setupWithViewPager(findViewById(ViewIds.viewPager))
        }

        pagerAdapter.setPages(tabs)

        // Index 1 is the Categories entry in tabs. If no tab exists at that index, getTabAt
        // returns null and the ?. skips the selection.
        findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(1)?.select()

        exitHelper.loadAd()

        // Only the "openPictureActivity" type is handled; any other value, or a missing picture
        // extra, leaves the home screen shown. A recreated screen has opened it already.
        if (savedInstanceState == null) intent?.extras?.getString("intentType")?.also {
            when (it) {
                "openPictureActivity" -> {
                    val picture =
                        intent.extras?.getParcelable<Picture>("picture")
                    picture?.also {
                        openedPicture = true
                        // Passes a one-item list holding the picture, plus that picture's id.
                        PictureActivity.launch(this, arrayListOf(it), it.id, true)
                    }
                }
            }
        }

        // Observed with the activity as lifecycle owner, so updates stop after it is destroyed. A
        // false value loads nothing.
        refreshSignal.signal.observe(this) { refresh ->
            if (refresh) {
                bannerAds.loadBanner(findViewById(ViewIds.bannerContainer))
            }
        }

        // The app-open ad is not shown when the launch went straight on to a picture.
        if (!openedPicture)
            BaseApplication.instance.appOpenAdManager.showAdIfAvailable()
    }

    /**
     * Both handled items start external screens. Any other item only closes the drawer.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_item_privacy_policy -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://app.example/web/rules/policies")
                startActivitySafely(intent)
            }
            R.id.nav_item_rate_us -> {
                MarketLauncher.openStore(this)
            }
            else -> {
                // do nothing
            }
        }
        // Runs for every item, and returning true marks the item as handled.
        findViewById<DrawerLayout>(ViewIds.drawerLayout).closeDrawer(GravityCompat.START)
        return true
    }
}
