/*
 * Turns one ArticleNative into the flat list of ContentItem models that the article screen
 * observes. It keeps the display mode and text size of every item in that list in step.
 * loadArticle publishes the list and then copies the stored settings onto it; the two setters
 * store a new value and copy it onto the items already published. Items change in place and are
 * not republished, so each learns of a change through its own alertModelUpdated callback.
 */
package app.reader2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContent
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.ImageContent
import com.evdarix.onereader.data.article.ParentIssueContent
import com.evdarix.onereader.data.article.SectionContent
import com.evdarix.onereader.data.article.TextContent
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.feature.article.model.ArticleNativeImageModel
import com.evdarix.onereader.feature.article.model.ArticleNativeSectionModel
import com.evdarix.onereader.feature.article.model.ArticleNativeSpaceModel
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import reader.articles.ArticleContentAdapter.ContentItem
import reader.articles.ArticleContentAdapter.ContentType

/**
 * The content of one native article: its header, its image, its contents and a bottom space,
 * styled with the display mode and text size set here.
 */
class ArticleViewModel : ViewModel() {

    private val contentItems = MutableLiveData<List<ContentItem>>()

    private var displayMode = DisplayMode.AUTO

    private var textSize = 1f

    fun contentItems(): LiveData<List<ContentItem>> = contentItems

    fun loadArticle(article: ArticleNative) {
        val header = ArticleNativeHeaderModel(
            ContentType.NO_IMAGE_HEADER, article.rubric, article.title, article.subtitle,
            article.surTitle, article.author, article.readingTime
        )
        // Only the DEFAULT image is used; when it or its content is missing this is null and
        // listOfNotNull drops it.
        val image = article.images[ArticleImageType.DEFAULT]?.content?.let { ArticleNativeImageModel(it) }
        // The order is header, optional image, built contents, then one space model; an article
        // with null contents still gets the header and the space.
        contentItems.value = listOfNotNull(header, image) + buildContentItems(article.contents.orEmpty()) + ArticleNativeSpaceModel()
        // Runs after the list is published and reads it back, so an observer acting on the value
        // at once sees items before these settings are written.
        applySettings(contentItems.value.orEmpty())
    }

    fun setDisplayMode(displayMode: DisplayMode) {
        this.displayMode = displayMode
        // Before any article is loaded the list is empty, so the value is only stored and reaches
        // items at the next loadArticle.
        applySettings(contentItems.value.orEmpty())
    }

    fun setTextSize(textSize: Float) {
        this.textSize = textSize
        applySettings(contentItems.value.orEmpty())
    }

    private fun applySettings(items: List<ContentItem>) {
        // Each section's children are updated before the section's own alertModelUpdated fires, so
        // a section redrawn from that callback sees settled children.
        items.forEach { item ->
            item.displayMode = displayMode
            item.textSizeMultiplier = textSize.toDouble()
            if (item is ArticleNativeSectionModel) applySettings(item.items)
            item.alertModelUpdated?.invoke()
        }
    }

    private fun buildContentItems(contents: List<ArticleNativeContent>): List<ContentItem> = contents.map {
        // when has no else branch, so every subtype of ArticleNativeContent needs a branch here; a
        // text type missing from contentTypes is shown as PARAGRAPH, and sections recurse into
        // their own items.
        when (it) {
            is ImageContent -> ArticleNativeImageModel(it)
            is TextContent -> ArticleNativeTextModel(it.content, contentTypes[it.type] ?: ContentType.PARAGRAPH)
            is SectionContent -> ArticleNativeSectionModel(buildContentItems(it.items))
            is ParentIssueContent -> ArticleParentIssueModel(it.coverUrl, it.releaseDate, it.number, it.page, it.title)
        }
    }

    private companion object {
        /**
         * The mapping is one-to-one, and the names match except INTERTITLE, which becomes
         * INTER_TITLE.
         */
        val contentTypes = mapOf(
            ArticleNativeContentType.PARAGRAPH to ContentType.PARAGRAPH,
            ArticleNativeContentType.HEADING to ContentType.HEADING,
            ArticleNativeContentType.INTERTITLE to ContentType.INTER_TITLE,
            ArticleNativeContentType.NOTE to ContentType.NOTE,
            ArticleNativeContentType.QUOTE_AUTHOR to ContentType.QUOTE_AUTHOR,
            ArticleNativeContentType.QUOTE to ContentType.QUOTE,
            ArticleNativeContentType.SUB_THEME to ContentType.SUB_THEME,
            ArticleNativeContentType.QUESTION to ContentType.QUESTION,
            ArticleNativeContentType.ANSWER to ContentType.ANSWER,
            ArticleNativeContentType.DROP_CAP to ContentType.DROP_CAP
        )
    }
}
