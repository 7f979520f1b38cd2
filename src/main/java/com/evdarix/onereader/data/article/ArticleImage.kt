/*
 * Pairs an image's local and server paths with content that starts null and can be set later.
 */
package com.evdarix.onereader.data.article

data class ArticleImage(
    val localPath: String?,
    val serverPath: String?,
    var content: ImageContent? = null
)
