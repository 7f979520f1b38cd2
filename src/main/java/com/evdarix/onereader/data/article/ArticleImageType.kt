/*
 * Names which image of an article is meant, as the key of IArticle.images.
 */
package com.evdarix.onereader.data.article

enum class ArticleImageType {
    DEFAULT,
    SUMMARY_BIG,
    SUMMARY_SMALL
}
