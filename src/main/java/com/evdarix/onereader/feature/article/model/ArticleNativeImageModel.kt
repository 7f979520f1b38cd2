/*
 * Wraps a single non-null image as a content item whose type is always IMAGE.
 */
package com.evdarix.onereader.feature.article.model

import com.evdarix.onereader.data.article.ImageContent
import reader.articles.ArticleContentAdapter

data class ArticleNativeImageModel(
    val imageContent : ImageContent
) : ArticleContentAdapter.ContentItem(ArticleContentAdapter.ContentType.IMAGE)
