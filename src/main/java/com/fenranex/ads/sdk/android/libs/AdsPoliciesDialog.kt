/*
 * Shows the ads policies page in a WebView inside an alert dialog with one OK button.
 */
package com.fenranex.ads.sdk.android.libs

import android.content.Context
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.fenranex.ads.sdk.android.Ads
import com.fenranex.ads.sdk.android.library.R

/**
 * Shows the ads server's privacy policies page.
 */
class AdsPoliciesDialog(private val context: Context) {
    fun show() {
        val page = WebView(context)
        // Needs Ads to be set up; a null instance throws before any dialog appears.
        page.loadUrl(Ads.instance!!.constants.policiesUrl)
        AlertDialog.Builder(context)
            .setTitle(R.string.ads_policies)
            .setView(page)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
