package com.evdarix.onereader.data.article

import java.util.EnumMap

/**
 * An article shown from its HTML file at url, which is also the text that Listen reads.
 */
data class ArticleWeb(
    val url: String,
    override val id: String? = null,
    override val title: String? = null,
    override val subtitle: String? = null,
    override val surTitle: String? = null,
    override val preview: String? = null,
    override val rubric: String? = null,
    override val author: String? = null,
    override val readingTime: String? = null,
    override val images: Map<ArticleImageType, ArticleImage> = EnumMap(ArticleImageType::class.java),
    override val isBigImage: Boolean = false,
    override val firstPage: Int,
    override val lastPage: Int,
    override var isBookmarked: Boolean? = null,
    override val issue: ArticleIssue?,
    override val textToPlayFileUrl: String? = url
) : IArticle
