/*
 * Holds an image block of native article content: remote url, optional local path, dimensions,
 * caption, credit and orientation.
 */
package com.evdarix.onereader.data.article

data class ImageContent(
    val localPath: String?,
    val url: String,
    val width: Int,
    val height: Int,
    val name: String?,
    val caption: String?,
    val credit: String?,
    val orientation: ImageOrientation?,
    val mid: String,
    val size: Int,
    val format: String?
) : ArticleNativeContent()
