package com.zalnetra.social

import android.app.Application
import android.util.Log
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module

/**
 * Starts Koin with every module of the di package. The modules are looked up by their file classes, so this class
 * builds while some di files are still left out of the build (build-excluded.txt); a missing one is logged.
 */
class SocialApp : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@SocialApp)
            modules(diModules())
        }
    }

    // Robolectric ends each test's application here; Koin is global and must be free for the next one.
    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }

    private fun diModules(): List<Module> = listOf(
        "NetworkModuleKt" to "getNetworkModule",
        "RepositoryModuleKt" to "getRepositoryModule",
        "ViewModelModuleKt" to "getViewModelModule",
        "FragmentsModuleKt" to "getFragmentsModule"
    ).mapNotNull { (file, getter) ->
        try {
            Class.forName("com.zalnetra.social.di.$file").getMethod(getter).invoke(null) as Module
        } catch (e: ReflectiveOperationException) {
            Log.w("SocialApp", "Koin module $file.$getter is not in this build")
            null
        }
    }
}
