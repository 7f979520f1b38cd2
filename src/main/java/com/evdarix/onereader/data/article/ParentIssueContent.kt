package com.evdarix.onereader.data.article

import java.util.Date

/**
 * A link from an article to the issue it comes from.
 */
data class ParentIssueContent(
    val coverUrl: String?,
    val releaseDate: Date?,
    val number: String?,
    val page: Int?,
    val title: String?
) : ArticleNativeContent()
