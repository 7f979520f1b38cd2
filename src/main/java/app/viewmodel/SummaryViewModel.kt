/*
 * Keeps a reader session's summary state for the screen through three LiveData: the product's
 * loading state, one-off events and the articles shown. The screen calls load, then onProductReady
 * once the product shows, then selectPosition for each tapped rubric. Fetches run through
 * runOnBGThread and their results are posted back with runOnUiThread, so the LiveData and the
 * article fields are only written on the main thread. If either fetch fails, Close is emitted.
 */
package app.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adapter.RubricAdapter
import assets.AssetsRepository
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.SharedPrefKeys
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.OneReaderArticlesActivity
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.runOnBGThread
import com.evdarix.onereader.utils.runOnUiThread
import listing.SummaryArticleAdapter
import models.ArticleModel
import models.SeparatorModel
import session.ReaderSessions

/**
 * The summary of a reader session: the issue, its rubrics and the articles of the selected
 * rubric (the first rubric, allRubricLabel, stands for all of them).
 */
class SummaryViewModel(
    private val readerSessionId: String,
    private val assetsRepository: AssetsRepository,
    sharedPreferences: SharedPreferences,
    hasParentReader: Boolean,
    private val allRubricLabel: String
) : ViewModel() {

    sealed class State {
        object Pending : State()
        data class Loaded(val product: Product) : State()
    }

    sealed class Event {
        data class RubricsChanged(val rubrics: List<String>) : Event()
        object Refresh : Event()
        object Close : Event()
    }

    /**
     * A getter, so the session is looked up by id at each use rather than held.
     */
    private val readerSession get() = ReaderSessions[readerSessionId]

    /**
     * valueOf throws when the stored name matches no DisplayMode constant; with nothing stored,
     * AUTO is used.
     */
    val displayMode: DisplayMode = DisplayMode.valueOf(
        sharedPreferences.getString(SharedPrefKeys.DISPLAY_CONFIG.key, null) ?: DisplayMode.AUTO.name
    )

    private val articlesLiveData = MutableLiveData<List<IArticle?>>()
    val articles: LiveData<List<IArticle?>> = articlesLiveData

    private val stateLiveData = MutableLiveData<State>(State.Pending)
    val summaryState: LiveData<State> = stateLiveData

    private val eventsLiveData = MutableLiveData<Event>()
    val summaryEvents: LiveData<Event> = eventsLiveData

    private var allArticles = emptyList<IArticle>()
    /**
     * selectPosition(i) filters by rubrics[i]; index 0 is always allRubricLabel once articles have
     * loaded.
     */
    private var rubrics = emptyList<String>()

    fun load() {
        // Once Loaded, calls do nothing; while still Pending, each call emits Refresh and fetches
        // again.
        if (stateLiveData.value is State.Loaded) return
        eventsLiveData.value = Event.Refresh
        runOnBGThread {
            readerSession.productRepository.getProduct(
                { product -> runOnUiThread { stateLiveData.value = State.Loaded(product) } },
                { runOnUiThread { eventsLiveData.value = Event.Close } }
            )
        }
    }

    /**
     * Loads the articles once the screen shows the issue, then announces the rubrics.
     */
    fun onProductReady() {
        // A product with no articles leaves the list empty, so every later call fetches again.
        if (allArticles.isNotEmpty()) return
        runOnBGThread {
            readerSession.productRepository.getAllArticles({ articles ->
                runOnUiThread {
                    allArticles = articles
                    // Null and blank rubrics are dropped and repeats kept once, in first-seen
                    // order: rubrics Sport, null, " ", Sport, Tech give [allRubricLabel, Sport,
                    // Tech].
                    rubrics = listOf(allRubricLabel) + articles.mapNotNull { it.rubric?.takeIf(String::isNotBlank) }.distinct()
                    eventsLiveData.value = Event.RubricsChanged(rubrics)
                }
            }, { runOnUiThread { eventsLiveData.value = Event.Close } })
        }
    }

    fun selectPosition(position: Int) {
        // Position 0, or an index outside rubrics, shows all articles; with the rubrics above,
        // position 1 keeps only articles whose rubric is Sport.
        val rubric = rubrics.getOrNull(position)
        articlesLiveData.value =
            if (position == 0 || rubric == null) allArticles else allArticles.filter { it.rubric == rubric }
    }

    /**
     * Placeholders of the rubrics strip while loading.
     */
    fun rubricItems(isAnimated: Boolean) = List(PLACEHOLDERS) { RubricAdapter.RubricModel(null, isAnimated) }

    /**
     * Placeholders of the articles list while loading.
     */
    fun articleItems(isAnimated: Boolean): List<SummaryArticleAdapter.ItemModel> =
        List(PLACEHOLDERS) { SeparatorModel(displayMode, isAnimated, it) }

    fun rubricModel(rubric: String) = RubricAdapter.RubricModel(rubric)

    /**
     * The third argument is true for every article except the first of the list now shown; the
     * bookmark flag is null when bookmarks are off, and otherwise false for a null isBookmarked.
     */
    fun articleModel(article: IArticle): ArticleModel {
        val settings = readerSession.readerSettings
        return ArticleModel(
            article,
            displayMode,
            articles.value?.firstOrNull() != article,
            if (settings.bookmarkEnabled) article.isBookmarked == true else null,
            settings.isFaceCropEnabled
        ).apply {
            bookmarkAction = { toggleBookmark(article) }
            // Uses the big or small summary image as isBigImage says, else the DEFAULT one; its
            // path prefers localPath, then serverPath, then the content's localPath or url.
            val image = article.images[if (article.isBigImage) ArticleImageType.SUMMARY_BIG else ArticleImageType.SUMMARY_SMALL]
                ?: article.images[ArticleImageType.DEFAULT]
            val path = image?.localPath ?: image?.serverPath ?: image?.content?.let { it.localPath ?: it.url }
            // Otherwise imageLoader keeps ArticleModel's own value; here each request is answered
            // at once with the same path.
            if (settings.enableSummaryImages && path != null) {
                imageLoader = { _, request -> request.deliver(path) }
            }
        }
    }

    /**
     * Opens the article in the articles reader over the summary, for a result to the reader's
     * activity (the index of the article read last); a web article can't be read offline:
     * onUnavailable then.
     */
    fun openArticle(activity: OneReaderActivity, article: IArticle, onUnavailable: () -> Unit) {
        // Only web articles are refused offline: onUnavailable runs and nothing is launched.
        if (article is ArticleWeb && assetsRepository.isOffline) return onUnavailable()
        val session = readerSession
        // The index is taken in the full list, not the filtered one; an id that is not found gives
        // -1, which opens at index 0.
        val intent = OneReaderArticlesActivity.newIntent(
            session.context, session.readerSettings, session.productRepository, session.readerListener,
            allArticles.indexOfFirst { it.id == article.id }.coerceAtLeast(0)
        )
        activity.resultLauncher.launch(intent)
    }

    private fun toggleBookmark(article: IArticle) {
        // Null counts as not bookmarked, so the first toggle sets it to true.
        article.isBookmarked = article.isBookmarked != true
        readerSession.readerListener?.onArticleBookMarkClicked(article, article.isBookmarked == true, object : BaseListener<Boolean> {})
        // Setting the same list again notifies observers, so they see the flag flipped on the
        // article itself.
        articlesLiveData.value = articlesLiveData.value
    }

    private companion object {
        const val PLACEHOLDERS = 6
    }
}
