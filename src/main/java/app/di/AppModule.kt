/*
 * Registers the app's Koin dependencies: one shared service and signal, new helpers on each
 * lookup, and view models whose constructor arguments come from get().
 */
package app.di

import app.nativead.CategoryListViewModel
import app.nativead.HomeViewModel
import app.nativead.NativeAdViewModel
import app.nativead.PictureListViewModel
import app.nativead.PictureViewModel
import app.service.GraphqlAppService
import app.service.RefreshSignal
import app.util.file.PictureSaver
import app.share.ContextStore
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    // single keeps one instance per Koin container, so every consumer shares this service.
    single {
        GraphqlAppService()
    }

    single {
        RefreshSignal()
    }

    // factory builds a new ContextStore on each lookup.
    factory {
        ContextStore(get())
    }

    factory {
        PictureSaver(get())
    }

    viewModel {
        CategoryListViewModel(get())
    }

    viewModel {
        PictureListViewModel(get())
    }

    // Each get() resolves by the parameter's type, supplying the shared GraphqlAppService plus new
    // ContextStore and PictureSaver instances.
    viewModel {
        PictureViewModel(
            graphqlAppService = get(),
            contextStore = get(),
            pictureSaver = get(),
        )
    }

    viewModel {
        HomeViewModel()
    }

    viewModel {
        NativeAdViewModel()
    }
}
