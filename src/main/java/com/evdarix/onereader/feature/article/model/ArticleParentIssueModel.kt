/*
 * A content item, always typed PARENT_ISSUE, that describes the parent issue; every field is
 * nullable but has no default, so each must be passed, even as null.
 */
package com.evdarix.onereader.feature.article.model

import reader.articles.ArticleContentAdapter
import java.util.Date

data class ArticleParentIssueModel(val coverUrl: String?,
                                   val releaseDate: Date?,
                                   val number: String?,
                                   val page: Int?,
                                   val title: String?) :
    ArticleContentAdapter.ContentItem(ArticleContentAdapter.ContentType.PARENT_ISSUE)
