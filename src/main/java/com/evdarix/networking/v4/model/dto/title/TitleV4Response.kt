/*
 * Maps a V4 catalog title down to its versions, which hold issues, plus the categories it is filed
 * under.
 */
package com.evdarix.networking.v4.model.dto.title

import com.evdarix.networking.v4.model.dto.version.VersionV4Response
import com.google.gson.annotations.SerializedName

data class TitleV4Response(
    @SerializedName("mid")
    val mid: String,
    @SerializedName("name")
    val name: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("favorite")
    val isFavorite: Boolean?,
    @SerializedName("categories")
    val categories: List<CategoryV4Response>?,
    @SerializedName("versions")
    val versions: List<VersionV4Response>?
)

/**
 * position is a primitive Int, so an absent key reads as 0.
 */
data class CategoryV4Response(
    @SerializedName("mid")
    val mid: String,
    @SerializedName("name")
    val name: String?,
    @SerializedName("position")
    val position: Int
)
