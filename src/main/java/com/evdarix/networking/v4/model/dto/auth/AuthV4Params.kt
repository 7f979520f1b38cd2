/*
 * Serializes the auth block of V4 requests, holding only the business mid.
 */
package com.evdarix.networking.v4.model.dto.auth

import com.google.gson.annotations.SerializedName

data class AuthV4Params(
    @SerializedName("business")
    val business: String?
)
