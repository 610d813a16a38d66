package unnamed

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.compose.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** The ViewModels the screens resolve with koinViewModel(). */
val viewModelModule = module {
    viewModel { HomeViewModel(androidContext()) }
}

/** Starts Koin for [app]; one that is running already (a test's earlier Application in this process) is stopped first. */
fun startAppKoin(app: Application) {
    stopKoin()
    startKoin {
        androidContext(app)
        modules(viewModelModule)
    }
}
