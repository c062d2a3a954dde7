/*
 * Extends NormalAd with decoded CTA, logo and preview bitmaps, plus preview dimensions (default
 * 1024×500) used to scale the preview.
 */
package com.fenranex.ads.sdk.android.ads.interstitial.dialog

import android.graphics.Bitmap
import com.fenranex.ads.sdk.android.items.request.NormalAd

class NewInterstitialBitmapAd: NormalAd() {
    var ctaBitmap: Bitmap? = null
    var logoBitmap: Bitmap? = null
    var previewBitmap: Bitmap? = null
    var previewWith: Int = 1024
    var previewHeight: Int = 500
}
