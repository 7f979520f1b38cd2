/*
 * Describes the issue an article comes from; every field is optional and defaults to null.
 */
package com.evdarix.onereader.data.article

data class ArticleIssue(
        val title: String? = null,
        val subtitle: String? = null,
        val logoUrl: String? = null
)
