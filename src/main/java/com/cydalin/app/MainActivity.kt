/*
 * Opens the app and picks the first screen from the stored session. A logged-in user gets an
 * immediate sync and starts at the home route. Otherwise the navigation graph starts at the login
 * route.
 */
package com.cydalin.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.cydalin.app.data.local.SessionManager
import com.cydalin.app.data.sync.AppSyncScheduler
import com.cydalin.app.ui.navigation.NavGraph
import com.cydalin.app.ui.navigation.Routes
import com.cydalin.app.ui.theme.CydaLinTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var sessionManager: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs first because that is where Hilt injects sessionManager, which is
        // read straight afterwards.
        super.onCreate(savedInstanceState)

        // Si ya hay sesión guardada al arrancar, lanza sincronización inmediata
        if (sessionManager.isLoggedIn) {
            AppSyncScheduler.triggerNow(this)
        }

        enableEdgeToEdge()
        setContent {
            CydaLinTheme {
                // isLoggedIn is read again here, separately from the check above, and only sets
                // the graph's starting route; later session changes must be handled by navigation.
                val start = if (sessionManager.isLoggedIn) Routes.HOME else Routes.LOGIN
                NavGraph(startDestination = start)
            }
        }
    }
}
