/*
 * Describes an article by its texts, images, page span and issue.
 */
package com.evdarix.onereader.data.article

/**
 * An article of the issue, read natively (ArticleNative) or as a web page (ArticleWeb).
 */
interface IArticle {
    val id: String?
    val title: String?
    val subtitle: String?
    val surTitle: String?
    val preview: String?
    val rubric: String?
    val author: String?
    val readingTime: String?
    val images: Map<ArticleImageType, ArticleImage>
    /**
     * isBigImage is a separate flag from the images map.
     */
    val isBigImage: Boolean
    val firstPage: Int
    val lastPage: Int
    /**
     * isBookmarked is the only member that can change after creation; null leaves the state
     * unknown.
     */
    var isBookmarked: Boolean?
    val issue: ArticleIssue?
    val textToPlayFileUrl: String?
}
