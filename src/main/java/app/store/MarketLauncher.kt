/*
 * Opens this app's store page. It first tries the market scheme, and if no activity can handle
 * that intent, it opens the web store URL instead.
 */
package app.store

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.fenranex.goodmorningpicturequotes.base.BaseActivity

object MarketLauncher {
    fun openStore(context: BaseActivity) {
        // The package name comes from the given activity, so the page shown is for the running
        // app.
        val uri = Uri.parse("market://details?id=${context.packageName}")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET or
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            context.startActivitySafely(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=${context.packageName}")
                )
            )
        }
    }
}
