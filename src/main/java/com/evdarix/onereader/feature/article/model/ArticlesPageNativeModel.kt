/*
 * A NATIVE page item carrying its list of content items, empty unless the caller supplies one.
 */
package com.evdarix.onereader.feature.article.model

import reader.articles.ArticleContentAdapter
import reader.articles.ArticlePageAdapter

data class ArticlesPageNativeModel(val components: List<ArticleContentAdapter.ContentItem> = listOf()) :
    ArticlePageAdapter.PageItem(ArticlePageAdapter.PageType.NATIVE)
