package com.fenranex.goodmorningpicturequotes

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.goodmorningpicturequotes.ui.home.HomeTabsActivity
import com.fenranex.goodmorningpicturequotes.ui.main.MainActivity
import java.io.File
import java.time.Duration
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app with Robolectric as the host: the GraphQL and house-ads stand-ins, the real
 * BaseApplication and the manifest's startup provider, MainActivity as the launcher starts it, the
 * consent form accepted, then the home screen with its categories and banner, saved as
 * target/home-screen.png. Run by the README's start command; it is no test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppLauncher {

    @Test
    fun start() {
        Host.startProviders()
        // Robolectric creates no content providers, so the startup provider must exist before
        // MainActivity, whose code may reach WorkManager or ProcessLifecycleOwner. setup() runs
        // create, start and resume. The consent dialog is then the latest dialog, and clicking its
        // positive button accepts it.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Robolectric records the started intent but opens no activity, so HomeTabsActivity is
        // built by hand from that intent.
        val homeIntent = Host.waitFor("the home screen") { shadowOf(main).nextStartedActivity }
        val home = Robolectric.buildActivity(HomeTabsActivity::class.java, homeIntent).setup().get()
        val categories = home.findViewById<RecyclerView>(R.id.recyclerView)
        // takeIf turns an empty adapter into null, so zero categories counts as not ready yet.
        Host.waitFor("the categories") { categories.adapter?.itemCount?.takeIf { it > 0 } }
        // all() over zero children is true, so this step passes at once if the grid has not laid
        // out any rows.
        Host.waitFor("the cover images") {
            categories.takeIf { grid -> (0 until grid.childCount).all { grid.getChildAt(it).findViewById<ImageView>(R.id.categoryImage).drawable != null } }
        }
        val screen = home.window.decorView
        // The decor view is measured by setup(); a zero width or height would make createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val banner = home.findViewById<RelativeLayout>(R.id.bannerContainer)
        Host.waitFor("the house banner") { banner.findViewById<ImageView>(R.id.bannerAdSimpleLogoImageView)?.drawable }
        // The images fade in from their first draw: draw, let the looper's clock pass, draw again.
        screen.draw(Canvas(bitmap))
        // Advances the looper clock by one second, so the fade-in animations reach their end
        // before the second draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.draw(Canvas(bitmap))
        // Relative to the working directory of the run.
        val file = File("target/home-screen.png").absoluteFile
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home screen saved to $file")
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val graphql = Host.GraphqlServerRule()

        @get:ClassRule
        @JvmStatic
        val ads = Host.AdsServerRule()
    }
}
