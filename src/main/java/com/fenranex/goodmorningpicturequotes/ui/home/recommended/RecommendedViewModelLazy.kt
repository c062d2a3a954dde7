/*
 * Supplies a Lazy that fetches NativeAdViewModel from Koin on first read and keeps returning that
 * instance. RecommendedFragment uses the extension function with `by`. The qualifier and
 * parameters go to Koin unchanged.
 */
package com.fenranex.goodmorningpicturequotes.ui.home.recommended

import android.content.ComponentCallbacks
import app.nativead.NativeAdViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

fun ComponentCallbacks.lazyLifeCycleScopedViewModel(
        qualifier: Qualifier? = null,
        parameters: ParametersDefinition? = null
) = RecommendedViewModelLazy(this, qualifier, parameters)

// Resolves the view model from Koin's root scope on first access.
class RecommendedViewModelLazy(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) : Lazy<NativeAdViewModel> {
    // Stays uninitialized until value is first read; isInitialized reports the lateinit state
    // directly.
    private lateinit var viewModel: NativeAdViewModel

    override val value: NativeAdViewModel get() {
        if (!::viewModel.isInitialized) {
            val scope = callbacks.getKoin().scopeRegistry.rootScope
            // Going through the root scope means the returned instance depends on the Koin module
            // definition, not on the calling component.
            viewModel = scope.get(NativeAdViewModel::class, qualifier, parameters)
        }
        return viewModel
    }

    override fun isInitialized(): Boolean = ::viewModel.isInitialized
}
