/*
 * Push settings sent as JSON: app id, device token and a sandbox flag that defaults to true.
 */
package com.evdarix.networking.v4.model.dto.push

import com.google.gson.annotations.SerializedName

data class PushParams(
    @SerializedName("sandbox")
    val sandbox: Boolean = true,

    @SerializedName("app_id")
    val appId: String,

    @SerializedName("token")
    val token: String)
