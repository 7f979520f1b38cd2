/*
 * Maps the member returned by authentication: its mid and, when sent, its email.
 */
package com.evdarix.networking.v4.model.dto.member

import com.google.gson.annotations.SerializedName

data class AuthenticateMemberResponseV4(
    @SerializedName("mid")
    val mid: String,
    @SerializedName("email")
    val email: String?
)
