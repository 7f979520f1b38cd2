/*
 * Request body for the push call. It nests PushParams under "params", and the provider defaults to
 * "google_play". The device id, auth and point of sale must be supplied.
 */
package com.evdarix.networking.v4.model.dto.push

import com.google.gson.annotations.SerializedName
import com.evdarix.networking.v4.model.dto.auth.AuthV4Params

data class PushRequestParams(
    @SerializedName("device_id")
    val deviceId: String,

    @SerializedName("auth")
    val auth: AuthV4Params,

    @SerializedName("push_provider")
    val pushProvider: String = "google_play",

    @SerializedName("point_of_sale")
    val pointOfSale: String,

    @SerializedName("params")
    val pushParams: PushParams
)
