/*
 * Request body for the catalog call, with the JSON keys fixed by @SerializedName. The defaults ask
 * for previews, add-ins, sizes, the title description and the x-ml-pdf format.
 */
package com.evdarix.networking.v4.model.dto.catalog

import com.google.gson.annotations.SerializedName
import com.evdarix.networking.v4.model.dto.auth.AuthV4Params

/**
 * Product ids, depth, auth, point of sale, start date and access rights have no defaults.
 * withDescription and issuesByVersion are var, so they can be changed after construction.
 */
data class CatalogRequestParams(
        @SerializedName("with_previews")
        val withPreview: Boolean = true,
        @SerializedName("with_add_ins")
        val withAddIns: Boolean = true,
        @SerializedName("with_size")
        val withSize: Boolean = true,
        @SerializedName("with_product_ids")
        val productIds: List<String>?,
        @SerializedName("with_description")
        var withDescription: List<String> = listOf("title"),
        @SerializedName("accept_formats")
        val acceptFormat: List<String> = listOf("x-ml-pdf"),
        @SerializedName("issues_by_version")
        var issuesByVersion: Int? = null,
        @SerializedName("depth")
        val depth: String?,
        @SerializedName("auth")
        val auth: AuthV4Params,
        @SerializedName("point_of_sale")
        val pointOfSale: String?,
        @SerializedName("start_date")
        val startDate: String?,
        @SerializedName("access_rights")
        val accessRights: List<String>,
        @SerializedName("version")
        val versionMid: String? = null
)
