/*
 * Pairs a text string with whatever content type the caller supplies.
 */
package com.evdarix.onereader.feature.article.model

import reader.articles.ArticleContentAdapter

data class ArticleNativeTextModel(
    val content: String,
    override var type : ArticleContentAdapter.ContentType
    ) : ArticleContentAdapter.ContentItem(type)
