/*
 * Shows the launcher splash: the logo and app name are composed while startup work is launched on
 * the application's appScope, so that work outlives this activity. The login chain and the startup
 * pulse run as separate coroutines, and the client-IP refresh and the app-open ad flow are started
 * directly. The ad flow's completion callback is the only thing that moves on to MainActivity, so
 * the splash never waits for the login or the server list.
 */
package com.pelvetor.up

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pelvetor.liapp.R
import kotlinx.coroutines.launch
import unnamed.AdFlowManager
import unnamed.ClientIpInfoRepository
import unnamed.LoginRepository
import unnamed.NodeRepository
import unnamed.VipExpiryCache
import unnamed.runStartupPulse
import unnamed.runStringHelperCall3

/** The launcher activity: shows the splash while the startup work (device login, VIP state and server list,
 * the VPN service's startup pulse, client-IP lookup, the startup ad flow) runs, then opens the main activity. */
class StartUpActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(painterResource(R.drawable.img_vpn_logo), null, Modifier.size(96.dp))
                Text(stringResource(R.string.app_name))
            }
        }
        // Startup work that outlives the splash: log in, then take the user's VIP state and the server list from the
        // backend (a failed list stays in NodeRepository's last error).
        (application as XV03Application).appScope.launch {
            // The VIP state and the server list are fetched only after a token is obtained; a
            // failed login skips both and stores no error here.
            LoginRepository.requestToken().onSuccess {
                VipExpiryCache.fetchRemoteVipState()
                // onFailure copies the exception's message, which may be null, into lastErrorState
                // for observers of NodeRepository.
                runStringHelperCall3(NodeRepository).onFailure { NodeRepository.lastErrorState.value = it.message }
            }
        }
        // The startup pulse: the VPN service answers it while idle.
        (application as XV03Application).appScope.launch { runStartupPulse(this@StartUpActivity) }
        ClientIpInfoRepository.refreshIfNeeded()
        // openMain is passed as the flow's completion callback, so leaving the splash depends
        // entirely on AdFlowManager calling it.
        AdFlowManager.startAppOpenFlow(this) { openMain() }
    }

    /**
     * finish() after startActivity takes the splash off the back stack, so back from MainActivity
     * does not return to it.
     */
    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
