/*
 * Derives each endpoint URL by appending a fixed path to serverUrl; a trailing slash there gives a
 * double slash.
 */
package com.fenranex.ads.sdk.android.base

class Constants(serverUrl: String) {
    val bannerUrl = "$serverUrl/ads/banner"
    val nativeUrl = "$serverUrl/ads/native"
    val interstitialUrl = "$serverUrl/ads/interstitial"
    val policiesUrl = "$serverUrl/policies/en/privacy"
    val trackAdUrl = "$serverUrl/ads/track"
    val referrerRegisterUrl = "$serverUrl/referrer/register"
}
