package com.evdarix.networking.v4.model.dto.auth

import com.google.gson.annotations.SerializedName

/**
 * Authenticates a member by the token of its session.
 */
data class AuthenticateMemberV4Params(
    @SerializedName("auth")
    val auth: AuthV4Params,
    @SerializedName("member_token")
    val memberToken: String
)
