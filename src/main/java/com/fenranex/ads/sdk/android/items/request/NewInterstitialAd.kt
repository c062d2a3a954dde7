/*
 * Interstitial ad that holds its images as files and is Parcelable, so show can hand the whole
 * object to InterstitialAdActivity through its launch method. The parcel constructor and
 * writeToParcel carry the same twelve values in the same order, and any change to one must be
 * mirrored in the other. ctaMessage, ctaImageUrl, imageUrl, previewUrl and clicked are not
 * written, so a rebuilt copy has them at their defaults.
 */
package com.fenranex.ads.sdk.android.items.request

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import com.fenranex.ads.sdk.android.ads.interstitial.InterstitialAdActivity
import java.io.File

class NewInterstitialAd : NormalAd, Parcelable {



    var previewWith = 1024

    var previewHeight = 500

    var logoFile: File? = null

    var previewFile: File? = null

    var ctaFile: File? = null

    constructor(): super()

    /**
     * Reads back in the exact order writeToParcel wrote, ending with the three files.
     */
    constructor(parcel: Parcel) : this() {
        adId = parcel.readString()
        utmSource = parcel.readString() ?: ""
        marketUrl = parcel.readString()
        directUrl = parcel.readString()
        title = parcel.readString()
        description = parcel.readString()
        ctaTitle = parcel.readString()
        previewWith = parcel.readInt()
        previewHeight = parcel.readInt()
        // File is Serializable through its path, so only the path crosses the parcel and the image
        // stays on disk.
        logoFile = parcel.readSerializable() as File?
        previewFile = parcel.readSerializable() as File?
        ctaFile = parcel.readSerializable() as File?
    }

    fun show(context: Activity) {
        InterstitialAdActivity.launch(context, this)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adId)
        parcel.writeString(utmSource)
        parcel.writeString(marketUrl)
        parcel.writeString(directUrl)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(ctaTitle)
        parcel.writeInt(previewWith)
        parcel.writeInt(previewHeight)
        parcel.writeSerializable(logoFile)
        parcel.writeSerializable(previewFile)
        parcel.writeSerializable(ctaFile)
    }

    /**
     * Zero because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android Parcelable machinery can rebuild the ad through the parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<NewInterstitialAd> {
        override fun createFromParcel(parcel: Parcel): NewInterstitialAd {
            return NewInterstitialAd(parcel)
        }

        override fun newArray(size: Int): Array<NewInterstitialAd?> {
            return arrayOfNulls(size)
        }
    }


}
