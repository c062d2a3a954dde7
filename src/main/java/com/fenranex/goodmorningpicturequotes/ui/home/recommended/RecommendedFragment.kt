/*
 * Shows a native ad in a container, with a progress bar visible until the ad is ready or has
 * failed. When the view is created, the fragment observes the NativeAdViewModel state and then
 * asks the view model to load an ad for the host activity. Each state update either shows the ad,
 * shows an error message, or leaves the screen unchanged.
 */
package com.fenranex.goodmorningpicturequotes.ui.home.recommended

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import app.ViewIds
import app.nativead.NativeAdViewModel
import app.state.LoadState
import com.fenranex.goodmorningpicturequotes.R
import com.fenranex.goodmorningpicturequotes.base.BaseActivity
import com.fenranex.goodmorningpicturequotes.base.BaseFragment

class RecommendedFragment: BaseFragment() {

    /**
     * This resolves to the helper in this package, which yields NativeAdViewModel.
     */
    private val viewModel: NativeAdViewModel by lazyLifeCycleScopedViewModel()

    override fun getLayoutResId(): Int = R.layout.fragment_recommended

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        load()
    }

    private fun load() {
        // Observing starts before loadAd is called, so a state set by the load reaches this
        // observer.
        viewModel.state.observe(viewLifecycleOwner, ::onStateChanged)
        viewModel.loadAd(requireActivity() as BaseActivity)
    }

    private fun onStateChanged(state: NativeAdViewModel.RecommendedLoadedStatus) {
        // Statuses other than Ready and Error leave the views untouched, so the progress bar keeps
        // showing.
        when (state.status) {
            LoadState.Ready -> {
                requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                // A null request still hides the progress bar, but nothing is placed in the
                // container.
                state.request?.show(requireView().findViewById<ViewGroup>(ViewIds.adContainer), state.ad)
            }
            LoadState.Error -> {
                requireView().findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                requireView().findViewById<TextView>(ViewIds.messageText).visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }
}
