package com.evdarix.domain.push

import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v4.createAuthParam
import com.evdarix.networking.v4.api.client.APIV4RestClient
import com.evdarix.networking.v4.model.dto.base.NetworkResponseV4
import com.evdarix.networking.v4.model.dto.base.RequestParamsV4
import com.evdarix.networking.v4.model.dto.push.PushParams
import com.evdarix.networking.v4.model.dto.push.PushRequestParams

import java.util.UUID

class SendPushTokenUseCase {
    /**
     * Registers the push token with the "register" method. The token and the package name go
     * in PushParams. A missing device id or point of sale mid becomes an empty
     * string rather than an error.
     */
    suspend fun sendToken(
        sandbox: Boolean,
        token: String,
        apiConfiguration: IApiConfiguration,
        kcContext: KCContext
    ): NetworkResponseV4<String> {
        // Every call gets a new random UUID as its request id.
        return APIV4RestClient.sendPushToken(
            RequestParamsV4(
                method = "register",
                params = PushRequestParams(
                    deviceId = kcContext.settings.getDeviceId(kcContext) ?: "",
                    auth = apiConfiguration.createAuthParam(),
                    pointOfSale = apiConfiguration.kioskPointOfSaleMid ?: "",
                    pushParams = PushParams(
                        sandbox = sandbox,
                        appId = kcContext.androidContext.packageName,
                        token = token
                    )
                ),
                id = UUID.randomUUID().toString()
            )
        )
    }
}
