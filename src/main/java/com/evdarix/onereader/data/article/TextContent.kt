/*
 * Holds one run of article text and the kind it is.
 */
package com.evdarix.onereader.data.article

data class TextContent(
    val content: String,
    val type: ArticleNativeContentType
) : ArticleNativeContent()
