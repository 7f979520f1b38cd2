/*
 * Maps one access right: the title, version or issue it covers, and the issue dates and numbers it
 * spans. All of these are strings and all are nullable.
 */
package com.evdarix.networking.v5.model.dto.rights

import com.google.gson.annotations.SerializedName

/**
 * RightsV4Response aliases this type, so any change here changes V4 parsing too.
 */
data class RightResponse(
    @SerializedName("id")
    val id: String?,
    @SerializedName("issue_mid")
    val issueMid: String?,
    @SerializedName("title_mid")
    val titleMid: String?,
    @SerializedName("version_mid")
    val versionMid: String?,
    @SerializedName("issue_date")
    val issueDate: String?,
    @SerializedName("issue_date_end")
    val issueDateEnd: String?,
    @SerializedName("issue_date_start")
    val issueDateStart: String?,
    @SerializedName("issue_number")
    val issueNumber: String?,
    @SerializedName("issue_number_end")
    val issueNumberEnd: String?,
    @SerializedName("issue_number_start")
    val issueNumberStart: String?
)
