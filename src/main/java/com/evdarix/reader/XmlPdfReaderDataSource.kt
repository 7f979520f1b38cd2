/*
 * Serves the reader's ProductRepository from local files, and init must run first. init parses
 * issue.xml into materialParser and summary.json into summary articles, and keeps any exception
 * for getProduct and getAllArticles to report. Pages are found by id in materialParser.pages, and
 * page files are resolved against the folder and checked to exist. Failures go to onErrorListener
 * instead of being thrown. Reader articles are built once from the summary and then cached.
 */
package com.evdarix.reader

import android.content.Context
import android.net.Uri
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.ArticleBox
import com.evdarix.onereader.data.product.AudioBox
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.InternalLinkBox
import com.evdarix.onereader.data.product.InternalVideoBox
import com.evdarix.onereader.data.product.MailLinkBox
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.data.product.SlideShowImage
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.repository.ProductRepository
import com.evdarix.reader.summary.Article
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.InputStream
import javax.xml.parsers.SAXParserFactory

/**
 * The issue in one content folder: issue.xml (read by materialParser), the page files it names,
 * each page's boxes file, and summary.json with the articles. Every path inside is relative to
 * the folder. Callbacks run on the calling thread.
 */
class XmlPdfReaderDataSource(val readerSettings: ReaderSettings) : ProductRepository {

    /**
     * Filled by the SAX parse in init. getProduct, getBoxes and the page lookups read its pages,
     * title, direction and boxes paths.
     */
    val materialParser = XmlPdfMaterialParser()

    private var folder: File? = null
    private var initError: Exception? = null
    private var summaryArticles: List<Article>? = null
    private var articles: List<IArticle>? = null

    override val issueID: String?
        get() = folder?.name

    fun init(context: Context, contentPath: String) {
        val folder = File(contentPath)
        this.folder = folder
        try {
            // Namespace-aware parsing lets the SAX handler see local names and namespace URIs. A
            // missing or malformed issue.xml throws, which ends init before the summary is read.
            SAXParserFactory.newInstance().apply { isNamespaceAware = true }
                .newSAXParser().parse(File(folder, "issue.xml"), materialParser)
            val summary = File(folder, "summary.json")
            // A missing summary.json is not an error. It gives an empty list, which getProduct
            // reports as having no summary.
            summaryArticles = if (summary.exists()) readSummary(JSONArray(summary.readText())) else emptyList()
        } catch (e: Exception) {
            initError = e
        }
    }

    override fun getProduct(onSuccessListener: (Product) -> Unit, onErrorListener: (ReaderError) -> Unit) {
        // An init error becomes a ReaderError that cannot be retried. getAllArticles reports the
        // same error without setting that flag.
        initError?.let { return onErrorListener(ReaderError(message = it.message, canRetry = false, cause = it)) }
        if (folder == null) return onErrorListener(ReaderError(message = "No issue folder"))
        // In reading order: the reader lays a right-to-left issue out from the right itself.
        val pages = materialParser.pages.sortedBy { it.id }.map {
            com.evdarix.onereader.data.product.Page(it.id, it.width, it.height)
        }
        // The issue date comes from the settings, not from the XML, and the third argument is
        // null. The direction defaults to left to right when the XML gives none. The last flag is
        // true only when the summary has at least one entry.
        onSuccessListener(
            Product(
                materialParser.title,
                readerSettings.issueDate,
                null,
                materialParser.navigationDirection ?: PageDirection.LEFT_TO_RIGHT,
                pages,
                !summaryArticles.isNullOrEmpty()
            )
        )
    }

    override fun getAllArticles(onSuccessListener: (List<IArticle>) -> Unit, onErrorListener: (ReaderError) -> Unit) {
        initError?.let { return onErrorListener(ReaderError(message = it.message, cause = it)) }
        onSuccessListener(readerArticles())
    }

    override fun getBoxes(
        pageNumber: Int,
        onSuccessListener: (List<Box>, Int) -> Unit,
        onErrorListener: (ReaderError) -> Unit
    ) {
        // A page without a boxes file succeeds with an empty list rather than failing.
        val boxesFile = materialParser.boxesPath[pageNumber]
            ?: return onSuccessListener(emptyList(), pageNumber)
        try {
            val json = JSONArray(file(boxesFile).readText())
            // Entries for which toBox returns null are dropped. A missing required key throws and
            // fails the whole page.
            onSuccessListener((0 until json.length()).mapNotNull { toBox(json.getJSONObject(it)) }, pageNumber)
        } catch (e: Exception) {
            onErrorListener(ReaderError(message = e.message, cause = e))
        }
    }

    override fun getResourceThumbnailUri(pageNumber: Int, onSuccessListener: (Uri) -> Unit, onErrorListener: (ReaderError) -> Unit) {
        // If the page, its path or its file is missing, pageFile has already called
        // onErrorListener and returns null, so onSuccessListener is not called.
        pageFile(pageNumber, onErrorListener) { it.thumbnailSrc }?.let { onSuccessListener(Uri.fromFile(it)) }
    }

    override fun getResourceLDUri(pageNumber: Int, onSuccessListener: (Uri) -> Unit, onErrorListener: (ReaderError) -> Unit) {
        pageFile(pageNumber, onErrorListener) { it.ldPageSrc }?.let { onSuccessListener(Uri.fromFile(it)) }
    }

    /**
     * The HD page's PDF and the page's index in it. Pages marked encrypted are read as they are:
     * no key scheme is known.
     */
    override fun getResourcePDF(pageNumber: Int, onSuccessListener: (InputStream, Int) -> Unit, onErrorListener: (ReaderError) -> Unit) {
        val hdPage = page(pageNumber)?.hdPage
        // hdPage is read first so its index can go along with the stream. The non-null assertion
        // holds because pageFile returns a file only when hdPage gave a src. The stream is opened
        // here, and the caller must close it.
        pageFile(pageNumber, onErrorListener) { hdPage?.src }?.let { onSuccessListener(it.inputStream(), hdPage!!.pageIndex) }
    }

    /**
     * The summary entry a reader article was made from.
     */
    fun getEvdarixArticle(article: IArticle): Article? =
        summaryArticles?.firstOrNull { it.mid != null && it.mid == article.id }

    /**
     * Synchronized, so two threads cannot both build and store the list. The first call fixes the
     * articles, and later calls return the same list.
     */
    @Synchronized
    private fun readerArticles(): List<IArticle> =
        articles ?: summaryArticles.toReaderArticles(readerSettings).also { articles = it }

    private fun page(pageNumber: Int): Page? = materialParser.pages.firstOrNull { it.id == pageNumber }

    private fun pageFile(pageNumber: Int, onErrorListener: (ReaderError) -> Unit, src: (Page) -> String?): File? {
        // A missing page, a null source and a file not on disk all lead to the same "No file for
        // page" error.
        val file = page(pageNumber)?.let(src)?.let { file(it) }
        if (file == null || !file.exists()) {
            onErrorListener(ReaderError(message = "No file for page $pageNumber"))
            return null
        }
        return file
    }

    private fun file(path: String) = File(folder, path)

    /**
     * A source containing "://" is parsed as a full URI; any other source is taken as a path
     * inside the issue folder.
     */
    private fun uri(src: String): Uri = if (src.contains("://")) Uri.parse(src) else Uri.fromFile(file(src))

    /**
     * firstPageNumber, lastPageNumber and uri are required, and a missing one throws, which fails
     * init. mid, title, abbrev, rubric, summaryLayout, readingTime and thumbnailPath are optional
     * and become null when absent.
     */
    private fun readSummary(json: JSONArray) = (0 until json.length()).map {
        val entry = json.getJSONObject(it)
        Article(
            mid = entry.optString("mid", null),
            title = entry.optString("title", null),
            abbrev = entry.optString("abbrev", null),
            rubric = entry.optString("rubric", null),
            summaryLayout = entry.optString("summaryLayout", null),
            readingTime = if (entry.has("readingTime")) entry.getInt("readingTime") else null,
            firstPageNumber = entry.getInt("firstPageNumber"),
            lastPageNumber = entry.getInt("lastPageNumber"),
            uri = uri(entry.getString("uri")),
            jsonUri = Uri.fromFile(file(entry.optString("jsonUri"))),
            thumbnailPath = entry.optString("thumbnailPath", null)?.let { path -> file(path).absolutePath }
        )
    }

    /**
     * A box of the page's boxes file; a box of an unknown type, or an article box whose article
     * is not in the summary, is left out.
     */
    private fun toBox(json: JSONObject): Box? {
        // The four coordinates are required for every type and are read before the type, so a box
        // missing one throws even when its type is unknown.
        val x = json.getDouble("x").toFloat()
        val y = json.getDouble("y").toFloat()
        val width = json.getDouble("width").toFloat()
        val height = json.getDouble("height").toFloat()
        // Article boxes look up the cached reader articles by mid. If getAllArticles has not run
        // yet, the first article box builds that cache.
        return when (json.getString("type")) {
            "article" -> readerArticles().firstOrNull { it.id == json.getString("mid") }
                ?.let { ArticleBox(x, y, width, height, it) }
            "page" -> InternalLinkBox(x, y, width, height, json.getInt("page"))
            "mail" -> MailLinkBox(x, y, width, height, json.getString("address"), json.optString("subject", null))
            "link" -> ExternalLinkBox(x, y, width, height, json.getString("url"))
            "video" -> InternalVideoBox(x, y, width, height, uri(json.getString("src")))
            "html" -> HTMLBox(x, y, width, height, file(json.getString("src")).absolutePath)
            "slideshow" -> {
                val images = json.getJSONArray("images")
                SlideShowBox(
                    x, y, width, height,
                    json.optString("title", null),
                    json.optString("description", null),
                    (0 until images.length()).map {
                        val image = images.getJSONObject(it)
                        SlideShowImage(uri(image.getString("src")).toString(), image.optString("caption", null))
                    }
                )
            }
            "audio" -> AudioBox(x, y, width, height, uri(json.getString("src")))
            else -> null
        }
    }
}
