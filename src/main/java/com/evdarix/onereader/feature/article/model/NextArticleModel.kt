/*
 * A content item tagged NEXT_ARTICLE that holds an image, reading time and title, each of which
 * may be null.
 */
package com.evdarix.onereader.feature.article.model

import com.evdarix.onereader.data.article.ImageContent
import reader.articles.ArticleContentAdapter

data class NextArticleModel(
		val imageContent: ImageContent?,
		val readingTime: String?,
		val title: String?
) : ArticleContentAdapter.ContentItem(ArticleContentAdapter.ContentType.NEXT_ARTICLE)
