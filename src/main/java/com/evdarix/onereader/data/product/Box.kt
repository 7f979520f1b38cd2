/*
 * Describes the tappable areas of a page. Box gives their position and size. Each subclass adds
 * what a tap leads to: an article, another page, a mail, a web link, a video, audio, an HTML
 * package or a slideshow. Code that handles a tap can tell the kinds apart only by subclass.
 */
package com.evdarix.onereader.data.product

import android.net.Uri
import com.evdarix.onereader.data.article.IArticle

/**
 * An enrichment area of a page, in the page's own units (the width and height of the page).
 */
abstract class Box(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float
)

class ArticleBox(x: Float, y: Float, width: Float, height: Float, val article: IArticle) :
    Box(x, y, width, height)

class InternalLinkBox(x: Float, y: Float, width: Float, height: Float, val page: Int) :
    Box(x, y, width, height)

/**
 * address is required, while subject may be null.
 */
class MailLinkBox(
    x: Float, y: Float, width: Float, height: Float,
    val address: String,
    val subject: String?
) : Box(x, y, width, height)

class ExternalLinkBox(x: Float, y: Float, width: Float, height: Float, val url: String) :
    Box(x, y, width, height)

class InternalVideoBox(x: Float, y: Float, width: Float, height: Float, val videoUri: Uri) :
    Box(x, y, width, height)

/**
 * Holds the path of a zip file, not its unpacked content.
 */
class HTMLBox(x: Float, y: Float, width: Float, height: Float, val htmlZipFilePath: String) :
    Box(x, y, width, height)

/**
 * title and description are optional; images keep the slideshow's order.
 */
class SlideShowBox(
    x: Float, y: Float, width: Float, height: Float,
    val title: String?,
    val description: String?,
    val images: List<SlideShowImage>
) : Box(x, y, width, height)

class AudioBox(x: Float, y: Float, width: Float, height: Float, val audioUri: Uri) :
    Box(x, y, width, height)
