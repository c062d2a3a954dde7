/*
 * Loads one native ad and exposes its progress as LiveData. loadAd posts Loading, builds a
 * 320-size request, attaches a listener and starts it. The listener then posts Ready with the ad
 * and its request, or Error with the exception. Because it uses postValue, the callbacks can
 * report from any thread, and observers receive only the latest posted status.
 */
package app.nativead

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.state.LoadState
import com.fenranex.ads.sdk.android.ads.natives.NativeAdListener
import com.fenranex.ads.sdk.android.ads.natives.NativeAdRequest
import com.fenranex.ads.sdk.android.base.AdException
import com.fenranex.ads.sdk.android.items.request.NativeAd
import com.fenranex.goodmorningpicturequotes.base.BaseActivity

class NativeAdViewModel : ViewModel() {

    /**
     * Kept private and mutable; state exposes the same object to observers as read-only LiveData.
     */
    private val stateData = MutableLiveData<RecommendedLoadedStatus>()

    val state: LiveData<RecommendedLoadedStatus>
        get() = stateData

    fun loadAd(context: BaseActivity) {
        stateData.postValue(RecommendedLoadedStatus(LoadState.Loading))
        val request = NativeAdRequest(context, NativeAdRequest.Size.SIZE_320)
        request.setListener(object : NativeAdListener {
            override fun onLoaded(ad: NativeAd) {
                stateData.postValue(
                    RecommendedLoadedStatus(
                        status = LoadState.Ready,
                        ad = ad,
                        request = request
                    )
                )
            }

            override fun onError(e: AdException) {
                stateData.postValue(
                    RecommendedLoadedStatus(
                        status = LoadState.Error,
                        error = e
                    )
                )
            }

            override fun onClick() {
            }

            override fun onShow() {
            }
        })
        // Loading starts only after the listener is attached, and the outcome arrives through
        // onLoaded or onError above.
        request.request()
    }

    /**
     * status is always set; ad and request are filled only for Ready, error only for Error, and
     * the rest stay null.
     */
    data class RecommendedLoadedStatus(
        val status: LoadState,
        val ad: NativeAd? = null,
        val request: NativeAdRequest? = null,
        val error: AdException? = null
    )
}
