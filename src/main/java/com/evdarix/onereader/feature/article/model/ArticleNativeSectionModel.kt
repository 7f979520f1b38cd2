/*
 * Groups a list of nested content items into one item fixed to the SECTION type.
 */
package com.evdarix.onereader.feature.article.model

import reader.articles.ArticleContentAdapter

data class ArticleNativeSectionModel(
    val items : List<ArticleContentAdapter.ContentItem>
) : ArticleContentAdapter.ContentItem(ArticleContentAdapter.ContentType.SECTION)
