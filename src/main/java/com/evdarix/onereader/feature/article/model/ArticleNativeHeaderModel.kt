/*
 * Bundles the optional parts of an article header into one content item.
 */
package com.evdarix.onereader.feature.article.model

import com.evdarix.onereader.data.article.ImageContent
import reader.articles.ArticleContentAdapter

/**
 * The caller passes the type; all other fields default to null, so callers set only the parts that
 * are present.
 */
data class ArticleNativeHeaderModel(
    override var type: ArticleContentAdapter.ContentType,
    val rubric: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val surtitle: String? = null,
    val author: String? = null,
    val readingTime: String? = null,
    val imageContent : ImageContent? = null,
    val issueLogo: String? = null
    ) : ArticleContentAdapter.ContentItem(type)
