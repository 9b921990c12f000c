/*
 * Starts Koin when the process starts, with the application context and appModule, so screens can
 * get the repository and view models from it.
 */
package com.torrelin.user.varanasimultirecharge

import android.app.Application
import com.torrelin.user.varanasimultirecharge.repository.appModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class RechargeApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@RechargeApplication)
            modules(appModule)
        }
    }
}
