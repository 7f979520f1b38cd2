package com.evdarix.networking.v4.model.dto.issue

import com.google.gson.annotations.SerializedName

/**
 * Maps an issue of the V4 catalog: its metadata plus three lists of downloadable forms that share
 * the ReleaseV4Response shape. date stays the server's string. The lists and number are null when
 * their key is absent, while free is a primitive that reads as false then.
 */
data class IssueV4Response(
    @SerializedName("mid")
    val mid: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("number")
    val number: Int?,
    @SerializedName("date")
    val date: String?,
    @SerializedName("cover_url")
    val coverUrl: String?,
    @SerializedName("product_identifier")
    val productIdentifier: String?,
    @SerializedName("free")
    val free: Boolean,
    @SerializedName("releases")
    val releases: List<ReleaseV4Response>?,
    @SerializedName("previews")
    val previews: List<ReleaseV4Response>?,
    @SerializedName("add_ins")
    val addIns: List<ReleaseV4Response>?
)

/**
 * A downloadable form of an issue (its release, a preview or an add-in): the folder of its content.
 */
data class ReleaseV4Response(
    @SerializedName("mid")
    val mid: String,
    @SerializedName("format")
    val format: String?,
    @SerializedName("size")
    val size: Long?,
    @SerializedName("content_path")
    val contentPath: String?
)
