package com.evdarix.networking.v4.model.dto.version

import com.evdarix.networking.v4.model.dto.issue.IssueV4Response
import com.google.gson.annotations.SerializedName

/**
 * A version (edition) of a title. Its issues come only with the depth "issue".
 */
data class VersionV4Response(
    @SerializedName("mid")
    val mid: String,
    @SerializedName("name")
    val name: String?,
    @SerializedName("issues")
    val issues: List<IssueV4Response>?
)
