/*
 * Supplies a Lazy that fetches HomeViewModel from Koin once and returns that same instance on
 * every later read. Fragments in this package use the ComponentCallbacks extension with `by`. The
 * extension passes the qualifier and parameters through to Koin unchanged.
 */
package com.fenranex.goodmorningpicturequotes.ui.home.favorites

import android.content.ComponentCallbacks
import app.nativead.HomeViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

fun ComponentCallbacks.lazyLifeCycleScopedViewModel(
        qualifier: Qualifier? = null,
        parameters: ParametersDefinition? = null
) = FavoritesViewModelLazy(this, qualifier, parameters)

// Resolves the view model from Koin's root scope on first access.
class FavoritesViewModelLazy(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) : Lazy<HomeViewModel> {
    // Unset until the first read of value; the lateinit state also serves as the answer to
    // isInitialized.
    private lateinit var viewModel: HomeViewModel

    override val value: HomeViewModel get() {
        if (!::viewModel.isInitialized) {
            // The lookup uses the root scope, so which instance comes back depends on how
            // HomeViewModel is declared in Koin's modules, not on this component.
            val scope = callbacks.getKoin().scopeRegistry.rootScope
            viewModel = scope.get(HomeViewModel::class, qualifier, parameters)
        }
        return viewModel
    }

    override fun isInitialized(): Boolean = ::viewModel.isInitialized
}
