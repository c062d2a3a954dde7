/*
 * Carries a load status and an optional image uri, and can open a system share chooser for that
 * image. shareImage turns the uri's path into a FileProvider content uri under the app's
 * ".provider" authority and wraps it in an ACTION_SEND intent. It then grants read and write
 * access to each activity that resolves the chooser intent before starting the chooser.
 */
package app.share

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.FileProvider
import app.state.LoadState
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
import com.fenranex.goodmorningpicturequotes.base.BaseApplication
import java.io.File

class ShareEvent(
    val status: LoadState,
    val uri: Uri? = null
) {
    private fun BaseActivity.grantUriPermissionToHandlers(uri: Uri, shareIntent: Intent) {
        packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)
            .map { it.activityInfo.packageName }
            .forEach {
                this.grantUriPermission(it, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
    }

    /**
     * Returns Unit once the chooser starts, and null when anything throws, including a missing uri
     * or a path the provider does not cover.
     */
    fun shareImage(context: BaseActivity): Unit? {
        return try {
            val imageFile = File(uri!!.path!!)
            val imageUri =
                FileProvider.getUriForFile(BaseApplication.instance, BaseApplication.instance.applicationContext.packageName + ".provider", imageFile)

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.type = "image/*"
            val chooserIntent = Intent.createChooser(shareIntent, context.resources.getText(R.string.send_to))
            context.grantUriPermissionToHandlers(imageUri, chooserIntent)
            context.startActivity(chooserIntent)
        } catch (e: Exception) {
            null
        }
    }

}
