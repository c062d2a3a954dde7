package com.fenranex.goodmorningpicturequotes

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.startup.InitializationProvider
import com.fenranex.goodmorningpicturequotes.ui.home.HomeTabsActivity
import com.fenranex.goodmorningpicturequotes.ui.main.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app with Robolectric as the host: the real BaseApplication and the manifest's startup
 * provider, MainActivity as the launcher starts it, the consent form accepted, then the home screen,
 * saved as target/home-screen.png. Run by the README's start command; it is no test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppLauncher {

    @Test
    fun start() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "$PACKAGE.androidx-startup")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val homeIntent = waitFor { shadowOf(main).nextStartedActivity }
        val home = Robolectric.buildActivity(HomeTabsActivity::class.java, homeIntent).setup().get()
        waitFor { null as Unit? }

        val screen = home.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/home-screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home screen saved to $file")
    }

    /** Runs the main looper for up to five seconds, until block gives a value. */
    private fun <T> waitFor(block: () -> T?): T? {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            block()?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    companion object {
        private const val PACKAGE = "com.fenranex.goodmorningpicturequotes"
    }
}
