/*
 * Picks where to load an image from: its local file or its url.
 */
package com.evdarix.onereader.data

import com.evdarix.onereader.data.article.ImageContent
import java.io.File

fun ImageContent.getImageUrl(): String {
    // If localPath is set but its file is missing on disk, url is used instead.
    return localPath?.takeIf { File(it).exists() } ?: url
}
