package com.evdarix.networking.v4.model.dto.rights

import com.evdarix.networking.v4.model.dto.auth.AuthV4Params
import com.google.gson.annotations.SerializedName

/**
 * Asks for the titles, versions and issues that a member's rights open.
 */
data class CompiledRightsV4Params(
    @SerializedName("auth")
    val auth: AuthV4Params,
    @SerializedName("account")
    val accountMid: String,
    @SerializedName("point_of_sale")
    val pointOfSale: String
)
