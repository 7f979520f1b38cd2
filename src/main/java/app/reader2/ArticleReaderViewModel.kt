/*
 * Abstract ViewModel for an article reader that turns a list of articles into page models, tracks
 * which article is current, and keeps display settings (display mode, text size, line spacing) in
 * LiveData that are loaded from and saved to SharedPreferences. setArticles rebuilds the page
 * models. Web articles become web pages, native articles without contents become loading pages,
 * and the rest become content lists with a header, an optional next-article teaser and a trailing
 * space. Scroll and selection callbacks move currentArticle, which refreshes the bookmark and
 * header LiveData and reports changes through the session's readerListener. The class also builds
 * the text handed to text-to-play, and rebuilds models on configuration changes because the header
 * layout depends on orientation and screen size.
 */
package app.reader2

import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import androidx.core.text.HtmlCompat
import androidx.core.text.parseAsHtml
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import reader.articles.ArticleContentAdapter.ContentItem
import reader.articles.ArticleContentAdapter.ContentType
import reader.articles.ArticlePageAdapter.PageItem
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.SharedPrefKeys
import com.evdarix.onereader.data.article.ArticleImage
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContent
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.ImageContent
import com.evdarix.onereader.data.article.ParentIssueContent
import com.evdarix.onereader.data.article.SectionContent
import com.evdarix.onereader.data.article.TextContent
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.feature.article.model.ArticleNativeImageModel
import com.evdarix.onereader.feature.article.model.ArticleNativeSectionModel
import com.evdarix.onereader.feature.article.model.ArticleNativeSpaceModel
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.feature.article.model.ArticlesPageLoadingModel
import com.evdarix.onereader.feature.article.model.ArticlesPageNativeModel
import com.evdarix.onereader.feature.article.model.ArticlesPageWebModel
import com.evdarix.onereader.feature.article.model.NextArticleModel
import com.evdarix.onereader.feature.article.model.TextToPlayModel
import com.evdarix.onereader.feature.base.view.OrTextView
import com.evdarix.onereader.repository.BaseListener
import model.ProductHeaderModel
import session.ReaderSessions
import java.io.File
import java.nio.charset.Charset
import java.util.Locale
import kotlin.math.roundToInt

abstract class ArticleReaderViewModel(
    private val readerSessionId: String,
    private val sharedPreferences: SharedPreferences
) : ViewModel() {

    /**
     * Kept alongside articleModels so that position callbacks, next-article lookup and
     * configuration rebuilds can map page positions back to articles.
     */
    private var articles: List<IArticle> = arrayListOf()

    /**
     * Resolved on first access; loadPreferences reads isAutoDisplayDisabled during init, so the
     * session is looked up while the object is being constructed.
     */
    val readerSession: ReaderSession by lazy { ReaderSessions[readerSessionId] }

    val stateLiveData = MutableLiveData<ReaderState>()
    val articleModels = MutableLiveData<List<PageItem>>(emptyList())
    val headerLiveData = MutableLiveData<ProductHeaderModel>()
    val bookmarkedLiveData = MutableLiveData<Boolean>()
    val textSizeLiveData = MutableLiveData<Double>()
    val lineSpacingLiveData = MutableLiveData<Double>()
    val displayModeLiveData = MutableLiveData<DisplayMode>()
    val currentPageLiveData = MutableLiveData<Int>()

    /**
     * Both stay false until onConfigurationChanged runs, so models built before then use the
     * portrait, small-screen header rules.
     */
    private var isLandscape:Boolean = false
    private var isLargeScreen:Boolean = false
    var pendingPosition:Int = -1
        private set
    var currentPosition: Int = 0

    /**
     * Held in a property so the same lambda instance that is registered in init can be removed in
     * onCleared.
     */
    private val onExternalLinkClicked: (String) -> Unit = {
        readerSession.readerListener?.externalLinkClicked(it)
    }

    init {
        // Property initializers run in source order, so the LiveData fields declared above already
        // exist when the preferences are written into them.
        loadPreferences()
        OrTextView.setOnExternalLinkClickListener(onExternalLinkClicked)
    }

    override fun onCleared() {
        super.onCleared()
        OrTextView.removeOnExternalLinkClickListener(onExternalLinkClicked)
    }

    abstract fun onContentChanged()

    abstract fun onBookmarkUpdated()

    var currentArticle: IArticle? = null
        set(value) {
            bookmarkedLiveData.value = value?.isBookmarked == true
            field = value
            headerLiveData.value = createHeaderState()
        }

    abstract fun createHeaderState(): ProductHeaderModel

    abstract val shouldShowNextArticle: Boolean

    fun setArticles(articles: List<IArticle>) {
        // Must be assigned before building, because addNextArticleModel looks up the following
        // article in this field.
        this.articles = articles
        val models = ArrayList(articleModels.value ?: ArrayList())
        // Positions whose model is unchanged keep their existing object. Changed positions are
        // replaced and extra ones appended. Entries beyond the new list's length are dropped.
        val newModels = buildArticlePageModels(articles)
        newModels.forEachIndexed { index, articleModel ->
            if (models.size > index && (models[index] != articleModel)) {
                models[index] = articleModel
            } else if (models.size == index) {
                models.add(articleModel)
            }
        }
        models.subList(newModels.size, models.size).clear()
        // A new list instance is posted on every call, even when nothing changed.
        articleModels.value = models
    }

    private fun loadPreferences() {
        val defaultDisplayMode = DisplayMode.AUTO
        val displayModeStr =
            sharedPreferences.getString(SharedPrefKeys.DISPLAY_CONFIG.key, defaultDisplayMode.toString())
        displayModeStr?.let { modeStr ->
            val mode = DisplayMode.valueOf(modeStr)
            displayModeLiveData.value =
                if (isAutoDisplayDisabled && mode == defaultDisplayMode) DisplayMode.LIGHT else mode
        }
        lineSpacingLiveData.value = sharedPreferences.getFloat(
            SharedPrefKeys.LINE_SPACING_CONFIG.key,
            1.5f
        ).toDouble()
        textSizeLiveData.value = sharedPreferences.getFloat(
            SharedPrefKeys.TEXT_SIZE_CONFIG.key,
            1.0f
        ).toDouble()
    }

    private fun buildArticlePageModels(articles: List<IArticle>?): List<PageItem> {
        // Article types other than web and native map to null and are dropped, so page positions
        // line up with articles only when every article is one of those two types.
        val pageItems = articles?.mapNotNull {
            when (it) {
                is ArticleWeb -> ArticlesPageWebModel(it.url)
                is ArticleNative -> if (it.contents == null) ArticlesPageLoadingModel()
                    else buildNativePageModel(it)
                else -> null
            }?.apply {
                // Each page item carries the current display settings, so changing them only
                // reaches the pages after a rebuild through setArticles.
                textSizeMultiplier = textSizeLiveData.value
                lineSpacingMultiplier = lineSpacingLiveData.value
                displayMode = displayModeLiveData.value ?: DisplayMode.AUTO
            }
        }
        return pageItems ?: emptyList()
    }

    fun onArticleViewsEnabled() {
        // Falls back to the first article without assigning currentArticle, so the header and
        // bookmark state are not refreshed here.
        val current = currentArticle ?: articles.firstOrNull()
        current?.let {
            readerSession.readerListener?.onArticlesOpened(it)
            currentPageLiveData.value = it.firstPage
        }
    }

    /**
     * Writes all three settings together, falling back to the same defaults that loadPreferences
     * reads.
     */
    fun saveDisplayPreferences() {
        sharedPreferences.edit()
            .putString(
                SharedPrefKeys.DISPLAY_CONFIG.key,
                displayModeLiveData.value?.toString() ?: DisplayMode.AUTO.toString()
            )
            .putFloat(
                SharedPrefKeys.LINE_SPACING_CONFIG.key,
                lineSpacingLiveData.value?.toFloat() ?: 1.5f
            )
            .putFloat(
                SharedPrefKeys.TEXT_SIZE_CONFIG.key,
                textSizeLiveData.value?.toFloat() ?: 1.0f
            )
            .apply()
    }

    /**
     * The two states a reader screen can be in, a loaded product or an error.
     */
    sealed class ReaderState {

        class ProductState(val product: Product) : ReaderState()

        class ErrorState(val error: ReaderError) : ReaderState()

    }

    fun onFirstCompletelyVisibleItemChanged(firstCompletelyVisiblePosition: Int) {
        // Negative positions are ignored. A position past the end of articles leaves
        // currentArticle unchanged, but the change is still reported with the previous article.
        if (firstCompletelyVisiblePosition >= 0) {
            articles.getOrNull(firstCompletelyVisiblePosition)?.let {
                currentArticle = it
            }
            // Must run before currentPosition is updated, because notifyArticleChanged compares
            // the position against the old value.
            notifyArticleChanged(firstCompletelyVisiblePosition)
            currentPosition = firstCompletelyVisiblePosition
        }
    }

    fun notifyArticleChanged(position: Int) {
        // Reports only when the position differs from currentPosition. It does not update
        // currentPosition itself, so callers must store it afterwards.
        if (position != currentPosition && position >= 0) {
            currentArticle?.let { article ->
                readerSession.readerListener?.onArticleChange(article)
                currentPageLiveData.value = article.firstPage
            }
        }
    }

    fun shareArticle() {
        currentArticle?.let {
            readerSession.readerListener?.onShareClicked(it)
        }
    }

    fun selectArticle(article: IArticle) {
        // indexOf uses equals. An article that is not in the list is ignored.
        val position = articles.indexOf(article)
        if (position >= 0) {
            currentArticle = article
            notifyArticleChanged(position)
            currentPosition = position
        }
    }

    fun notifyTextToPlayStateChanged(article: IArticle, textToPlayState: TextToPlayState) {
        readerSession.readerListener?.onTextToPlayStateChanged(
            article,
            textToPlayState
        )
    }

    fun setDisplayMode(displayMode: DisplayMode) {
        if (displayMode != displayModeLiveData.value) {
            displayModeLiveData.value = displayMode
            // Persists text size and line spacing as well, since they are saved only here or when
            // saveDisplayPreferences is called directly.
            saveDisplayPreferences()
        }
    }

    val isAutoDisplayDisabled: Boolean
        get() = !readerSession.readerSettings.shouldEnableAutoDisplayMode

    fun openParentIssue(articleParentIssueModel: ArticleParentIssueModel) {
        readerSession.readerListener?.onOpenIssue(articleParentIssueModel)
    }

    fun toggleBookmark(onResult: () -> Unit) {
        currentArticle?.let { article ->
            article.isBookmarked = article.isBookmarked != true
            // The LiveData is updated right away, before the listener answers.
            bookmarkedLiveData.value = (article.isBookmarked ?: false)
            readerSession.readerListener?.onArticleBookMarkClicked(
                article,
                true,
                object : BaseListener<Boolean> {
                    override fun onSuccessListener(result: Boolean) {
                        super.onSuccessListener(result)
                        // Runs on every success callback, while onResult runs only when the result
                        // is true.
                        onBookmarkUpdated()
                        if (result) {
                            onResult()
                        }
                    }
                })
        }
    }

    fun onSettingsVisibilityChanged(isHidden: Boolean) {
        // Reports only when the settings panel is hidden.
        if (isHidden) {
            // text size and line spacing are reported as integer steps
            readerSession.readerListener?.articleReaderSettingUpdated(
                displayModeLiveData.value ?: DisplayMode.AUTO,
                ((textSizeLiveData.value ?: 1.0) * 10).roundToInt() - 5,
                ((lineSpacingLiveData.value ?: 1.5) * 10).roundToInt() - 10
            )
        }
    }

    fun decreaseTextSize() {
        // The step methods do not clamp. Callers rely on the isTextSizeMin/Max and
        // isLineSpacingMin/Max bounds below.
        textSizeLiveData.value = (textSizeLiveData.value ?: 1.0) - 0.1f
    }

    fun increaseTextSize() {
        textSizeLiveData.value = (textSizeLiveData.value ?: 1.0) + 0.1f
    }

    fun increaseLineSpacing() {
        lineSpacingLiveData.value = (lineSpacingLiveData.value
            ?: 1.5) + 0.1f
    }

    fun decreaseLineSpacing() {
        lineSpacingLiveData.value = (lineSpacingLiveData.value
            ?: 1.5) - 0.1f
    }

    /**
     * Text size ranges from 0.5 to 1.5, and line spacing from 1.0 to 2.0.
     */
    val isTextSizeMin: Boolean
        get() {
            return (textSizeLiveData.value ?: 1.0) <= 0.5
        }
    val isLineSpacingMin: Boolean
        get() {
            return (lineSpacingLiveData.value ?: 1.5) <= 1.0
        }
    val isLineSpacingMax: Boolean
        get() {
            return (lineSpacingLiveData.value ?: 1.5) >= 2.0
        }
    val isTextSizeMax: Boolean
        get() = (textSizeLiveData.value ?: 1.0) >= 1.5

    fun createTextToPlayModel(): TextToPlayModel? {
        // Web articles read a prepared file, while native articles are assembled from their
        // structured content. Any other article type gives null.
        return when (val article = currentArticle) {
            is ArticleWeb -> TextToPlayModel(article, readTextToPlayContent(article))
            is ArticleNative -> TextToPlayModel(article, buildTextToPlay(article))
            else -> null
        }
    }

    fun readTextToPlayContent(webArticle: ArticleWeb): String {
        // A URL without a path gives an empty string. Errors from reading the file are passed on
        // to the caller.
        Uri.parse(webArticle.textToPlayFileUrl).path?.let { path ->
            File(path).run {
                val content = readText(Charset.defaultCharset())
                // the <head> section, where there is one, is cut out before the markup is stripped
                val headStart = content.indexOf("<head>").coerceAtLeast(0)
                // With no "</head>", headEnd equals headStart and nothing is cut. Example:
                // "<html><head>x</head><body>Hi</body>" has headStart 6 and headEnd 20, leaving
                // "<html><body>Hi</body>", which renders as "Hi".
                val headEnd = content.indexOf("</head>").let { if (it < 0) headStart else it + "</head>".length }
                return HtmlCompat.fromHtml(
                    String.format("%s%s", content.substring(0, headStart), content.substring(headEnd)),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                    .toString()
                    .replace(Regex("[\\n\\r\\t]+"), "")
            }
        }
        return ""
    }


    private fun buildNativeContentModels(
        models: List<ArticleNativeContent>,
        article: ArticleNative
    ): List<ContentItem> {
        // Sections recurse into their items, keeping nesting and document order.
        return models.map {
            when (it) {
                is ImageContent -> {
                    ArticleNativeImageModel(it)
                }
                is TextContent -> {
                    when (it.type) {
                        ArticleNativeContentType.PARAGRAPH -> ArticleNativeTextModel(
                            it.content,
                            ContentType.PARAGRAPH
                        )
                        ArticleNativeContentType.HEADING -> ArticleNativeTextModel(
                            it.content,
                            ContentType.HEADING
                        )
                        ArticleNativeContentType.INTERTITLE -> ArticleNativeTextModel(
                            it.content,
                            ContentType.INTER_TITLE
                        )
                        ArticleNativeContentType.NOTE -> ArticleNativeTextModel(it.content, ContentType.NOTE)
                        ArticleNativeContentType.QUOTE_AUTHOR -> ArticleNativeTextModel(
                            it.content,
                            ContentType.QUOTE_AUTHOR
                        )
                        ArticleNativeContentType.QUOTE -> ArticleNativeTextModel(it.content, ContentType.QUOTE)
                        ArticleNativeContentType.SUB_THEME -> ArticleNativeTextModel(
                            it.content,
                            ContentType.SUB_THEME
                        )
                        ArticleNativeContentType.QUESTION -> ArticleNativeTextModel(
                            it.content,
                            ContentType.QUESTION
                        )
                        ArticleNativeContentType.ANSWER -> ArticleNativeTextModel(
                            it.content,
                            ContentType.ANSWER
                        )
                        ArticleNativeContentType.DROP_CAP -> ArticleNativeTextModel(
                            it.content,
                            ContentType.DROP_CAP
                        )
                        else -> ArticleNativeTextModel(it.content, ContentType.PARAGRAPH)
                    }
                }
                is SectionContent -> {
                    ArticleNativeSectionModel(buildNativeContentModels(it.items, article))
                }
                is ParentIssueContent -> {
                    ArticleParentIssueModel(
                        it.coverUrl,
                        it.releaseDate,
                        it.number,
                        it.page,
                        it.title
                    )
                }
            }
        }
    }

    private fun buildNativePageModel(article: ArticleNative): ArticlesPageNativeModel {
        // Content models are built first; addHeaderModel then inserts at index 0, while the teaser
        // and the space are appended at the end.
        val articleNativeContentModels: List<ContentItem> =
            article.contents?.let { buildNativeContentModels(it, article) }?.toMutableList()
                ?.apply {
                    addHeaderModel(article, this)
                    if (shouldShowNextArticle) {
                        addNextArticleModel(article, this)
                    }
                    add(ArticleNativeSpaceModel())
                } ?: emptyList()
        return ArticlesPageNativeModel(articleNativeContentModels)
    }

    private fun addNextArticleModel(
        article: ArticleNative,
        articleNativeContentModels: MutableList<ContentItem>
    ) {
        // Matches the first article with the same id. A missing id gives −1, which the indices
        // check rejects.
        val articleIndex = articles.indexOfFirst { it.id == article.id }
        // The last article gets no teaser.
        if (articleIndex in articles.indices && articleIndex < articles.size - 1) {
            val nextArticle = articles[articleIndex + 1]
            val image: ArticleImage? =
                nextArticle.images[ArticleImageType.DEFAULT]
            articleNativeContentModels += NextArticleModel(
                image?.content,
                nextArticle.readingTime,
                nextArticle.title
            )
        }
    }

    fun buildTextToPlay(article: ArticleNative): String {
        val textToPlay = StringBuilder()
        // QUOTE, QUOTE_AUTHOR, NOTE and SUB_THEME text is left out of the spoken text. SECTION
        // here matches TextContent typed as a section, not SectionContent.
        val supportedContentTypes = listOf(
            ArticleNativeContentType.HEADING,
            ArticleNativeContentType.INTERTITLE,
            ArticleNativeContentType.PARAGRAPH,
            ArticleNativeContentType.QUESTION,
            ArticleNativeContentType.ANSWER,
            ArticleNativeContentType.DROP_CAP,
            ArticleNativeContentType.SECTION
        )
        // Title, subtitle and author come first, one line each, with blank values skipped.
        article.title?.let {
            if (it.isNotBlank()) {
                textToPlay.append(it.normalizeSpeechText()).append('\n')
            }
        }
        article.subtitle?.let {
            if (it.isNotBlank()) {
                textToPlay.append(it.normalizeSpeechText()).append('\n')
            }
        }
        article.author?.let {
            if (it.isNotBlank()) {
                textToPlay.append(it.normalizeSpeechText()).append('\n')
            }
        }
        appendTextToPlay(article.contents, textToPlay, supportedContentTypes)
        return textToPlay.toString()
    }

    private fun appendTextToPlay(
        models: List<ArticleNativeContent>?,
        textToPlay: StringBuilder,
        supportedContentTypes: List<ArticleNativeContentType>
    ) {
        // Walks the contents in document order, descending into sections, and appends one line per
        // supported non-blank text.
        models?.forEach {
            when (it) {
                is TextContent -> {
                    if (supportedContentTypes.contains(it.type)) {
                        val text = it.content
                        if (text.isNotBlank()) {
                            textToPlay.append(text.normalizeSpeechText()).append('\n')
                        }
                    }
                }
                is SectionContent -> appendTextToPlay(
                    it.items,
                    textToPlay,
                    supportedContentTypes
                )
                else -> Unit
            }
        }
    }

    // lower-cased plain text, ending with a period when it ends with a letter or digit
    fun String.normalizeSpeechText(): String {
        // Lowercasing happens before HTML parsing, so tags and entities are parsed in lower case.
        val text = trim().lowercase(Locale.ROOT).parseAsHtml().toString().trim()
        // Adds a period so each line ends like a sentence. Example: "  Hello <b>World</b>" gives
        // "hello world.", while "Done!" gives "done!" unchanged.
        return if (text.isNotEmpty() && text.last().isLetterOrDigit()) "$text." else text
    }

    private fun addHeaderModel(
        article: ArticleNative,
        articleNativeContentModels: MutableList<ContentItem>
    ) {
        var captionModel: ArticleNativeTextModel?
        val image: ArticleImage? = article.images[ArticleImageType.DEFAULT]
        var imageContent: ImageContent? = image?.content
        // Starts as a no-image header and is upgraded below. Because every insert goes to index 0,
        // the final order is header, then image model, then caption, then the content.
        var headerModel = ArticleNativeHeaderModel(
            ContentType.NO_IMAGE_HEADER,
            article.rubric,
            article.title,
            article.subtitle,
            article.surTitle,
            article.author,
            article.readingTime,
            imageContent
        )
        // A template is only honoured when there is an image; otherwise the size-based rules below
        // decide.
        if (article.template != null && imageContent != null) {
            // The template is matched against ContentType ordinals. Unmatched templates keep the
            // no-image header and show the image as the first content item.
            when (article.template) {
                ContentType.HALF_HEIGHT_HEADER.ordinal -> {
                    headerModel.type = ContentType.HALF_HEIGHT_HEADER
                    captionModel =
                        ArticleNativeTextModel(imageContent.caption ?: "", ContentType.CAPTION)
                    articleNativeContentModels.add(0, captionModel)
                }
                ContentType.FULL_HEIGHT_HEADER.ordinal -> {
                    headerModel.type = ContentType.FULL_HEIGHT_HEADER
                    captionModel =
                        ArticleNativeTextModel(imageContent.caption ?: "", ContentType.CAPTION)
                    articleNativeContentModels.add(0, captionModel)
                }
                else -> {
                    headerModel.type = ContentType.NO_IMAGE_HEADER
                    articleNativeContentModels.add(0, ArticleNativeImageModel(imageContent))
                }
            }
        } else {
            // Size-based header styles apply only to articles of at least 500 words; a null word
            // count counts as 0.
            if (imageContent != null && (article.wordCount
                    ?: 0) >= 500
            ) {
                // In landscape, only large screens get an image header. Small screens keep the
                // no-image header, and the image is added below.
                if (isLandscape) {
                    if (isLargeScreen) {
                        if (imageContent.width > imageContent.height
                            && imageContent.width >= 1100
                        ) {

                            headerModel.type = ContentType.FULL_HEIGHT_HEADER
                            captionModel =
                                ArticleNativeTextModel(
                                    imageContent.caption ?: "",
                                    ContentType.CAPTION
                                )
                            articleNativeContentModels.add(0, captionModel)
                        } else if (imageContent.height > imageContent.width
                            && imageContent.height >= 1100
                        ) {
                            // A tall half-width header gets no caption model.
                            headerModel.type = ContentType.HALF_WIDTH_HEADER
                        }
                    }
                } else {
                    // Tall portrait images always get a caption. Example: on a phone, a 700×1000
                    // image becomes full height, because 1000 ≥ 800; a 700×790 one stays no-image
                    // and gets both the image and the caption.
                    if (imageContent.height > imageContent.width) {
                        if ((isLargeScreen && imageContent.height >= 1100)
                            || (!isLargeScreen && imageContent.height >= 800)
                        ) {
                            headerModel.type = ContentType.FULL_HEIGHT_HEADER
                        }
                        captionModel =
                            ArticleNativeTextModel(imageContent.caption ?: "", ContentType.CAPTION)
                        articleNativeContentModels.add(0, captionModel)
                    } else if (imageContent.height in 600..1100 && isLargeScreen) {
                        headerModel.type = ContentType.HALF_HEIGHT_HEADER
                        captionModel =
                            ArticleNativeTextModel(imageContent.caption ?: "", ContentType.CAPTION)
                        articleNativeContentModels.add(0, captionModel)
                    } else if (imageContent.height in 500..800
                        && imageContent.width in 640..800
                        && !isLargeScreen
                    ) {
                        headerModel.type = ContentType.HALF_HEIGHT_HEADER
                        captionModel =
                            ArticleNativeTextModel(imageContent.caption ?: "", ContentType.CAPTION)
                        articleNativeContentModels.add(0, captionModel)
                    }
                }
            } else {
                headerModel.type = ContentType.NO_IMAGE_HEADER
            }
            // Reached only without a usable template, so a no-image header with an image still
            // shows the image as content.
            if (headerModel.type === ContentType.NO_IMAGE_HEADER && imageContent != null) {
                articleNativeContentModels.add(0, ArticleNativeImageModel(imageContent))
            }
        }
        articleNativeContentModels.add(0, headerModel)
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        // LARGE and larger size classes, including XLARGE, count as large, since the masked size
        // values increase with screen size.
        isLargeScreen = (newConfig.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        // Rebuilds the headers for the new orientation and size. Only models that compare unequal
        // are replaced.
        setArticles(articles)
    }
}
