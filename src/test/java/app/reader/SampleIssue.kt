package app.reader

import androidx.test.core.app.ApplicationProvider
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.reader.XmlPdfReaderDataSource
import java.io.File

/**
 * A sample issue folder for the articles reader tests: two native articles and a web one, read
 * through the app's XmlPdfReaderDataSource, and a listener that writes down what it is told.
 */
object SampleIssue {

    /** Writes the issue folder into [dir] and opens it as the kiosk does. */
    fun source(dir: File): XmlPdfReaderDataSource {
        File(dir, "issue.xml").writeText(
            "<document><title>Sample Weekly</title><data>" +
                (1..6).joinToString("") { """<page id="$it" width="600" height="800"/>""" } + "</data></document>"
        )
        File(dir, "summary.json").writeText(
            """[{"mid":"a1","title":"Sample Weekly","abbrev":"Issue 12","readingTime":3,"firstPageNumber":2,"lastPageNumber":3,
                 "uri":"a1.html","jsonUri":"a1.json","thumbnailPath":"photo.jpg"},
               {"mid":"a2","title":"Sample Weekly","readingTime":5,"firstPageNumber":4,"lastPageNumber":5,"uri":"a2.html","jsonUri":"a2.json"},
               {"mid":"a3","title":"Web article","firstPageNumber":6,"lastPageNumber":6,"uri":"web.html"}]"""
        )
        File(dir, "a1.json").writeText(
            """{"title":"First article","authors":["Ann"],"word_count":600,"content":{"sections":[{"items":[
                 {"type":"text","content":"First <b>paragraph</b>","content_type":"t"},
                 {"type":"image","mid":"photo","width":800,"height":600,"caption":"A caption","content_type":"i"}]}]}}"""
        )
        File(dir, "a2.json").writeText(
            """{"title":"Second article","notes":["A note"],"content":{"sections":[{"items":[
                 {"type":"text","content":"Second paragraph","content_type":"t"},
                 {"type":"text","content":"A quote","class":"quote","content_type":"t"},
                 {"type":"text","content":"Dropped capital","class":"drop_cap","content_type":"t"},
                 {"type":"section","content_type":"s","items":[{"type":"text","content":"In a section","content_type":"t"}]}]}]}}"""
        )
        File(dir, "web.html").writeText("<html><head><title>T</title></head><body><p>Web body</p></body></html>")
        return XmlPdfReaderDataSource(settings).apply { init(ApplicationProvider.getApplicationContext(), dir.path) }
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
        bookmarkEnabled = true, shareEnabled = true, textToSpeechEnabled = true, shouldEnableAutoDisplayMode = true,
        enableNativeArticles = true, enableSummaryImages = true
    )

}
