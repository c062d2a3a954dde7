/*
 * NormalAd plus in-memory logo and preview bitmaps, preview size defaulting to 1024 by 500.
 */
package com.fenranex.ads.sdk.android.items.request

import android.graphics.Bitmap

class InterstitialAd: NormalAd() {
    var logoBitmap: Bitmap? = null

    var previewBitmap: Bitmap? = null

    var previewWith = 1024

    var previewHeight = 500
}
