/*
 * Turns summary Article records into reader articles, either native ones built from a per-article
 * JSON file or web ones built from the article URI. Reader settings decide which form is built and
 * whether summary thumbnails are attached; any exception during native conversion falls back to
 * the web form. Native conversion parses the JSON and maps the first section's items, recursively,
 * into text, image and section contents. Notes are then appended as NOTE text. Finally, the body
 * image matching the default thumbnail is moved out of the contents and onto that image.
 */
package com.evdarix.reader

import android.util.Log
import androidx.core.net.toFile
import com.google.gson.Gson
import com.evdarix.onereader.data.article.ArticleImage
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleIssue
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContent
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.ImageContent
import com.evdarix.onereader.data.article.ImageOrientation
import com.evdarix.onereader.data.article.SectionContent
import com.evdarix.onereader.data.article.TextContent
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.reader.articles.Items
import com.evdarix.reader.articles.JsonArticle
import com.evdarix.reader.summary.Article
import java.io.File
import java.util.Locale

/**
 * A null list gives an empty list; otherwise each article maps to exactly one IArticle, so size
 * and order match the input.
 */
fun List<Article>?.toReaderArticles(readerSettings: ReaderSettings): List<IArticle> =
    this?.map { article ->
        val issue = if (article.title != null || article.abbrev != null) {
            // An issue is built only when a title or abbrev is present; with both null the issue
            // is null.
            ArticleIssue(
                title = article.title,
                subtitle = article.abbrev
            )
        } else null
        // With summary images disabled, an empty map is passed, so the default-image lookup in
        // native conversion finds nothing to move.
        val images = if (readerSettings.enableSummaryImages) {
            article.toSummaryImages()
        } else mutableMapOf()
        val isBigImage = article.summaryLayout == "bigImage"
        try {
            if (readerSettings.enableNativeArticles) {
                article.toNativeArticle(images, isBigImage, issue)
            } else {
                article.toWebArticle(images, isBigImage, issue)
            }
        } catch (e: Exception) {
            Log.e("Exception", e.message ?: "exception")
            // The fallback reuses the same issue and images, so a missing or malformed JSON file,
            // an empty sections list or an unknown orientation still yields a web article.
            article.toWebArticle(images, isBigImage, issue)
        }
    } ?: emptyList()

private fun Article.toWebArticle(
    summaryImages: MutableMap<ArticleImageType, ArticleImage>,
    isBigImage: Boolean,
    issue: ArticleIssue?
) = ArticleWeb(
    url = this.uri.toString(),
    id = this.mid,
    title = this.title,
    preview = this.abbrev,
    rubric = this.rubric,
    readingTime = this.readingTime?.toString(),
    images = summaryImages,
    isBigImage = isBigImage,
    firstPage = this.firstPageNumber,
    lastPage = this.lastPageNumber,
    issue = issue,
)

private fun Article.toNativeArticle(
    summaryImages: MutableMap<ArticleImageType, ArticleImage>,
    isBigImage: Boolean,
    issue: ArticleIssue?
) = let {
    // androidx toFile throws for a URI whose scheme is not "file"; that exception reaches the
    // caller's fallback.
    val jsonArticle: JsonArticle = Gson().fromJson(
        jsonUri.toFile().readText(), JsonArticle::class.java
    )
    val parent = jsonUri.toFile().parentFile
    val contents = arrayListOf<ArticleNativeContent>()
    // Image paths are resolved against the JSON file's folder; without a parent only the notes end
    // up in the contents.
    if (parent != null) {
        // Only the first section is read, and first() throws on an empty sections list.
        contents.addAll(
            jsonArticle.content?.sections?.first()?.items?.toNativeContents(parent).orEmpty()
        )
    }

    val notesContent = jsonArticle.notes.map {
        TextContent(
            content = it,
            type = ArticleNativeContentType.NOTE
        )
    }
    contents.addAll(notesContent)

    if (jsonArticle.notes.size > 1)
        Log.e("ArticleNative", "more than one note on :: ${jsonArticle.title} ")
    else if (jsonArticle.notes.size == 1)
        Log.e("ArticleNative", "One note  :: ${jsonArticle.title}")

    // The image content whose url equals the default image's localPath is removed from the body
    // and set as that image's content; SUMMARY_BIG or SUMMARY_SMALL holds the same instance, so it
    // sees the content too.
    summaryImages[ArticleImageType.DEFAULT]?.let { defaultImage ->
        contents.find { content -> content is ImageContent && content.url == defaultImage.localPath }
            ?.let { imageNativeContent ->
                contents.remove(imageNativeContent)
                defaultImage.content = imageNativeContent as ImageContent
            }
    }

    ArticleNative(
        contents = contents,
        id = this.mid,
        title = jsonArticle.title,
        subtitle = jsonArticle.subtitle,
        surTitle = jsonArticle.surtitle,
        preview = jsonArticle.abstract,
        rubric = this.rubric,
        author = jsonArticle.authors.joinToString(","),
        readingTime = this.readingTime?.toString(),
        images = summaryImages,
        isBigImage = isBigImage,
        firstPage = this.firstPageNumber,
        lastPage = this.lastPageNumber,
        issue = issue,
        wordCount = jsonArticle.wordCount
    )
}


/**
 * Without a thumbnailPath the map is empty; with one, a single ArticleImage instance is stored
 * under DEFAULT and under SUMMARY_BIG or SUMMARY_SMALL.
 */
private fun Article.toSummaryImages(): MutableMap<ArticleImageType, ArticleImage> =
    this.let { article ->
        val images = mutableMapOf<ArticleImageType, ArticleImage>()
        article.thumbnailPath?.let { thumbNail ->
            val articleImage = ArticleImage(
                thumbNail,
                null
            )
            val imageType = if (article.summaryLayout == "bigImage") {
                ArticleImageType.SUMMARY_BIG
            } else {
                ArticleImageType.SUMMARY_SMALL
            }
            images[ArticleImageType.DEFAULT] = articleImage
            images[imageType] = articleImage
        }
        images
    }

/**
 * Each item maps to one content, and "section" recurses; an image with mid "42" resolves to
 * indexFolder/42.jpg for both localPath and url.
 */
private fun List<Items>?.toNativeContents(indexFolder: File): List<ArticleNativeContent> =
    this?.map { item ->
        when (item.type) {
            "text" -> {
                TextContent(
                    content = item.content ?: "",
                    type = item.getTextContentType()
                )
            }
            "image" -> {
                ImageContent(
                    localPath = File(indexFolder, "${item.mid}.jpg").absolutePath,
                    url = File(indexFolder, "${item.mid}.jpg").absolutePath,
                    width = item.width ?: 0,
                    height = item.height ?: 0,
                    name = item.name,
                    caption = item.caption,
                    credit = item.credit,
                    orientation = item.orientation?.uppercase(Locale.ROOT)?.let {
                        // valueOf throws for a name that is not an ImageOrientation constant,
                        // which fails the whole native conversion.
                        ImageOrientation.valueOf(it)
                    },
                    mid = item.mid ?: "",
                    size = item.size ?: 0,
                    format = item.format
                )
            }
            "section" -> {
                SectionContent(
                    items = item.items.toNativeContents(indexFolder)
                )
            }
            else -> {
                // Unknown item types are kept as empty SECTION text, not dropped.
                TextContent(
                    content = "",
                    type = ArticleNativeContentType.SECTION
                )
            }
        }
    } ?: emptyList()

/**
 * An exact upper-cased styleClass match wins; otherwise the first preferredClass whose upper-case
 * is a constant name is used, e.g. styleClass null and preferredClasses ["foo", "note"] give NOTE.
 * With no match the result is PARAGRAPH.
 */
fun Items.getTextContentType(): ArticleNativeContentType {
    val enumList = ArticleNativeContentType.values().map(ArticleNativeContentType::name)
    return (styleClass?.uppercase(Locale.ROOT)
        ?.let { enumList.firstOrNull { enum -> enum == it } }
        ?: preferredClasses?.firstOrNull {
            enumList.contains(it.uppercase(Locale.ROOT))
        })?.let {
            ArticleNativeContentType.valueOf(it.uppercase(Locale.ROOT))
        } ?: ArticleNativeContentType.PARAGRAPH
}
