/*
 * Registers HomeViewModel with Koin, built with the Android context the Koin application was
 * started with.
 */
package unnamed

import org.koin.android.ext.koin.androidContext
import org.koin.compose.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The ViewModels the screens resolve with koinViewModel(). */
val viewModelModule = module {
    viewModel { HomeViewModel(androidContext()) }
}
