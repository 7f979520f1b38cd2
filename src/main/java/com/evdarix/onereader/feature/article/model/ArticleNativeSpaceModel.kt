/*
 * A spacing item whose type defaults to EMPTY_BOTTOM_PADDING unless the caller passes another
 * type.
 */
package com.evdarix.onereader.feature.article.model

import reader.articles.ArticleContentAdapter

data class ArticleNativeSpaceModel(override var type: ArticleContentAdapter.ContentType = ArticleContentAdapter.ContentType.EMPTY_BOTTOM_PADDING)
    : ArticleContentAdapter.ContentItem(type)
