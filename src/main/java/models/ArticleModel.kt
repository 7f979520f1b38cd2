/*
 * A summary row backed by an article. Its texts come straight from the article, and the row type
 * comes from the article's isBigImage flag. DiffUtil identifies the row by article id and compares
 * its contents through the data class equals.
 */
package models

import android.content.Context
import assets.BitmapRequest
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.IArticle
import listing.SummaryArticleAdapter

/**
 * A summary row of an article. bookmarked is null when bookmarks are off; imageLoader is null when
 * the row shows no image.
 */
data class ArticleModel(
    private val article: IArticle,
    override val displayMode: DisplayMode,
    private val separator: Boolean,
    private val bookmarked: Boolean?,
    private val avatarMedia: Boolean
) : SummaryArticleAdapter.ItemModel() {

    /**
     * These two actions are declared in the body, so equals, hashCode and copy ignore them. A copy
     * starts with both set to null.
     */
    var bookmarkAction: (() -> Unit)? = null
    var imageLoader: ((Context, BitmapRequest<String>) -> Unit)? = null

    /**
     * Matching on the article id means a row whose bookmark state changed counts as the same item
     * with new contents, so DiffUtil updates it in place.
     */
    override fun isSameItem(other: SummaryArticleAdapter.ItemModel) = other is ArticleModel && other.article.id == article.id

    fun hasSeparator() = separator

    fun getRubric(): CharSequence? = article.rubric

    fun getTitle(): CharSequence? = article.title

    fun getSubtitle(): CharSequence? = article.subtitle

    fun getBookmarked() = bookmarked

    fun getBookmarkInvoke() = bookmarkAction

    fun getReadingTime(): String? = article.readingTime

    fun getArticleImageLoader() = imageLoader

    fun isAvatarMedia() = avatarMedia

    /**
     * An article with isBigImage gets the big image layout; every other article gets the normal
     * row.
     */
    override fun getType() =
        if (article.isBigImage) SummaryArticleAdapter.ItemType.ARTICLE_BIG_IMAGE else SummaryArticleAdapter.ItemType.ARTICLE
}
