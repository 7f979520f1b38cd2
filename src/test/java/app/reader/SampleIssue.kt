package app.reader

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.ArticleImage
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleIssue
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.ImageContent
import com.evdarix.onereader.data.article.ParentIssueContent
import com.evdarix.onereader.data.article.SectionContent
import com.evdarix.onereader.data.article.TextContent
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.repository.ProductRepository
import java.io.File
import java.io.InputStream

/**
 * A sample issue for the articles reader tests: two native articles and a web one, served by a
 * repository that answers at once (or with an error), and a listener that writes down what it is
 * told.
 */
object SampleIssue {

    private val issue = ArticleIssue("Sample Weekly", "Issue 12", null)

    fun articles(dir: File): List<IArticle> {
        val page = File(dir, "web.html").apply { writeText("<html><head><title>T</title></head><body><p>Web body</p></body></html>") }
        val image = ImageContent(null, File(dir, "photo.jpg").path, 800, 600, "photo", "A caption", null, null, "i1", 0, "jpg")
        return listOf(
            ArticleNative(
                contents = listOf(TextContent("First <b>paragraph</b>", ArticleNativeContentType.PARAGRAPH)),
                id = "a1", title = "First article", author = "Ann", readingTime = "3",
                images = mapOf(ArticleImageType.DEFAULT to ArticleImage(null, null, image)),
                firstPage = 2, lastPage = 3, issue = issue, wordCount = 600
            ),
            ArticleNative(
                contents = listOf(
                    TextContent("Second paragraph", ArticleNativeContentType.PARAGRAPH),
                    TextContent("A note", ArticleNativeContentType.NOTE),
                    TextContent("A quote", ArticleNativeContentType.QUOTE),
                    TextContent("Dropped capital", ArticleNativeContentType.DROP_CAP),
                    SectionContent(listOf(TextContent("In a section", ArticleNativeContentType.PARAGRAPH))),
                    ParentIssueContent(null, null, "12", 4, "Sample Weekly")
                ),
                id = "a2", title = "Second article", readingTime = "5", firstPage = 4, lastPage = 5, issue = issue
            ),
            ArticleWeb(
                url = Uri.fromFile(page).toString(), id = "a3", title = "Web article", firstPage = 6, lastPage = 6,
                issue = issue, textToPlayFileUrl = Uri.fromFile(page).toString()
            )
        )
    }

    class Repository(private val articles: List<IArticle>, private val error: ReaderError? = null) : ProductRepository {
        override val issueID = "sample"
        override fun getProduct(onSuccessListener: (Product) -> Unit, onErrorListener: (ReaderError) -> Unit) {
            error?.let(onErrorListener)
                ?: onSuccessListener(Product("Sample Weekly", "Issue 12", null, PageDirection.LEFT_TO_RIGHT, (1..6).map { Page(it, 600, 800) }, true))
        }
        override fun getAllArticles(onSuccessListener: (List<IArticle>) -> Unit, onErrorListener: (ReaderError) -> Unit) = onSuccessListener(articles)
        override fun getBoxes(pageNumber: Int, onSuccessListener: (List<Box>, Int) -> Unit, onErrorListener: (ReaderError) -> Unit) = Unit
        override fun getResourceThumbnailUri(pageNumber: Int, onSuccessListener: (Uri) -> Unit, onErrorListener: (ReaderError) -> Unit) = Unit
        override fun getResourceLDUri(pageNumber: Int, onSuccessListener: (Uri) -> Unit, onErrorListener: (ReaderError) -> Unit) = Unit
        override fun getResourcePDF(pageNumber: Int, onSuccessListener: (InputStream, Int) -> Unit, onErrorListener: (ReaderError) -> Unit) = Unit
    }

    class Listener : ReaderListener {
        val calls = mutableListOf<String>()
        override fun onCloseButtonClickListener() = Unit
        override fun onIssuePageRead(nextPage: Int, isCalledFromArticles: Boolean) = Unit
        override fun onIssueRead() = Unit
        override fun canOpenTutorials() = false
        override fun onArticlesOpened(article: IArticle) { calls += "opened ${article.id}" }
        override fun onArticleChange(article: IArticle) { calls += "change ${article.id}" }
        override fun onShareClicked(article: IArticle) { calls += "share ${article.id}" }
        override fun onOpenIssue(model: ArticleParentIssueModel) { calls += "issue ${model.number}" }
        override fun onTextToPlayStateChanged(article: IArticle, state: TextToPlayState) { calls += "tts ${article.id} $state" }
        override fun articleReaderSettingUpdated(displayMode: DisplayMode, fontSize: Int, lineSpacing: Int) {
            calls += "settings $displayMode $fontSize $lineSpacing"
        }
        override fun onArticleBookMarkClicked(article: IArticle, check: Boolean, callback: BaseListener<Boolean>) {
            calls += "bookmark ${article.id} ${article.isBookmarked}"
            callback.onSuccessListener(true)
        }
    }

    val settings = ReaderSettings(
        bookmarkEnabled = true, shareEnabled = true, textToSpeechEnabled = true, shouldEnableAutoDisplayMode = true
    )

    fun View.descendants(): Sequence<View> = sequenceOf(this) +
        ((this as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { group.getChildAt(it).descendants() } } ?: emptySequence())
}
