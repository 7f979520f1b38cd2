/*
 * A page item carrying a URL, tagged with the adapter's WEB page type.
 */
package com.evdarix.onereader.feature.article.model

import reader.articles.ArticlePageAdapter

data class ArticlesPageWebModel(val url : String) : ArticlePageAdapter.PageItem(ArticlePageAdapter.PageType.WEB)
