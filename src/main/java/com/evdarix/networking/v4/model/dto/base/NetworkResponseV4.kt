/*
 * Models the V4 answer envelope: a value under result.value, or an error with a numeric code.
 */
package com.evdarix.networking.v4.model.dto.base

import com.google.gson.annotations.SerializedName

/**
 * The answer of a V4 call: a result holding the value, or an error.
 */
data class NetworkResponseV4<T>(
    @SerializedName("result")
    val result: ResultV4<T>? = null,
    @SerializedName("error")
    val error: ErrorV4? = null
)

data class ResultV4<T>(
    @SerializedName("value")
    val value: T?
)

/**
 * APIV4RestClient also builds these locally, with codes such as 204 or 503.
 */
data class ErrorV4(
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String?
)
