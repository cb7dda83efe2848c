/*
 * Sets up the application process: it gets dependencies by injection, gives WorkManager a
 * configuration whose worker factory is injected, and starts background sync scheduling when the
 * process is created.
 */
package com.cydalin.app

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.cydalin.app.data.sync.AppSyncScheduler
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class CydaLinApp : Hilt_CydaLinApp(), Configuration.Provider {

    @Inject lateinit var workerFactory: HiltWorkerFactory

    /**
     * Built each time it is read, so workerFactory must already be injected; reading a lateinit
     * property before injection throws.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        super.onCreate()
        // Agenda la sincronización periódica en segundo plano
        AppSyncScheduler.schedulePeriodic(this)
    }
}
