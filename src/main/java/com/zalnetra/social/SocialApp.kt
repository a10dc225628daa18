package com.zalnetra.social

import android.app.Application
import com.zalnetra.social.di.fragmentsModule
import com.zalnetra.social.di.networkModule
import com.zalnetra.social.di.repositoryModule
import com.zalnetra.social.di.viewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** Starts Koin with every module of the di package. */
class SocialApp : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@SocialApp)
            modules(networkModule, repositoryModule, viewModelModule, fragmentsModule)
        }
    }

    // Robolectric ends each test's application here; Koin is global and must be free for the next one.
    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }
}
