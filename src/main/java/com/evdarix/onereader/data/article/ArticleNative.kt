/*
 * Holds an article's content blocks and metadata as an IArticle. Only firstPage, lastPage and
 * issue have no default, so every caller must pass them. isBookmarked is the one mutable field and
 * can be changed after creation.
 */
package com.evdarix.onereader.data.article

import java.util.EnumMap

data class ArticleNative(
    val contents: List<ArticleNativeContent>? = null,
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
    val template: Int? = null,
    val wordCount: Int? = null
) : IArticle
{
    // This article type never supplies a text-to-play url, so its getter always returns null.
    override val textToPlayFileUrl: String?
        get() = null
}
