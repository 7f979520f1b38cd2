/*
 * A stateless page item of LOADING type for the article page adapter.
 */
package com.evdarix.onereader.feature.article.model

import reader.articles.ArticlePageAdapter

class ArticlesPageLoadingModel : ArticlePageAdapter.PageItem(ArticlePageAdapter.PageType.LOADING)
