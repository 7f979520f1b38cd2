/*
 * Contract for sending the device's push token, with a flag for the sandbox environment.
 */
package com.evdarix.lib.mlkc.dependencies.repository.token

interface IPushRepository {
    fun sendPushToken(sandbox: Boolean, token: String)
}
