/*
 * Sends a push token to the server through SendPushTokenUseCase and records in shared preferences
 * that a send succeeded.
 */
package com.evdarix.dependencyinjection.repository.token

import android.content.SharedPreferences
import com.evdarix.domain.push.SendPushTokenUseCase
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.dependencies.repository.token.IPushRepository
import com.evdarix.onereader.utils.runOnBGThread
import com.evdarix.networking.IApiConfiguration
import kotlinx.coroutines.runBlocking

internal class PushRepository(
    private val apiConfiguration: IApiConfiguration,
    private val kcContext: KCContext,
    private val sharedPreferences: SharedPreferences
) : IPushRepository {

    internal companion object {
        const val SENT_TOKEN_TO_SERVER = "sentTokenToServer"
    }

    override fun sendPushToken(sandbox: Boolean, token: String) {
        runOnBGThread {
            // runBlocking lets this non-suspending method call the suspending sendToken, holding
            // whichever thread runOnBGThread runs the block on until the request finishes.
            runBlocking {
                SendPushTokenUseCase().sendToken(sandbox, token, apiConfiguration, kcContext).also {
                    // Only a result with no error sets the flag; a failed send leaves any earlier
                    // value untouched, and apply() writes it asynchronously.
                    if (it.error == null) {
                        sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply()
                    }
                }
            }
        }
    }
}
