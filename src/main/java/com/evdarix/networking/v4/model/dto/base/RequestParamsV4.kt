package com.evdarix.networking.v4.model.dto.base

import com.google.gson.annotations.SerializedName

/**
 * The envelope of every V4 call: the method asked of the endpoint, its params and a request id.
 */
data class RequestParamsV4<T>(
    @SerializedName("method")
    val method: String = "get",
    @SerializedName("params")
    val params: T,
    @SerializedName("id")
    val id: String
)
