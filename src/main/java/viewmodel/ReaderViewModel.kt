/*
 * Holds the reader screen's state in five LiveData streams and in plain fields that the callbacks
 * and the pager read. loadProduct asks the session's ProductRepository for the product, repairs
 * the saved page number, then publishes the product and the page. It loads the articles only when
 * the product has any. The pager reports positions through onPageChanged, which maps each position
 * to the first page of its spread, updates the page and the article index, and informs the
 * listener. Spreads are rebuilt from the product on every call, so an orientation set by
 * updateConfiguration changes them at once.
 */
package viewmodel

import android.content.res.Configuration
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSession
import com.google.android.material.bottomsheet.BottomSheetBehavior
import model.PageDisplayOptions
import model.toSpreads
import session.ReaderSessions

/**
 * State of the PDF reader screen: the product, the current page (a 1-based page number; the pager
 * position is the index of its spread), the articles and their index for the current page. Page
 * changes and box clicks are told to the session's ReaderListener.
 */
class ReaderViewModel(private val readerSessionId: String) : ViewModel() {

    /**
     * One-shot outcome of loadProduct: either the product to show or the error that replaced it.
     */
    sealed class Event {
        class ShowProduct(val product: Product) : Event()
        class ShowError(val error: ReaderError) : Event()
    }

    /**
     * Empty is set while loading. Loaded follows both success and failure of the article request,
     * carrying an empty list on failure.
     */
    sealed class State {
        object Empty : State()
        class Loaded(val articles: List<IArticle>) : State()
    }

    private val productState = MutableLiveData<Event>()
    private val articlesState = MutableLiveData<State>()
    private val articlesCount = MutableLiveData<Int>()
    /**
     * Published page number; onPageChanged compares against it to skip repeats.
     */
    private val currentPage = MutableLiveData<Int>()
    private val currentArticleIndex = MutableLiveData<Int>()

    private var product: Product? = null
    private var articles: List<IArticle> = emptyList()
    private var isLandscape = false
    private var pdfOnlyMessageShown = false
    /**
     * Whether the sheet was last seen open; onSheetStateChanged uses it to report each opening
     * only once.
     */
    private var sheetOpened = false
    /**
     * Starts at the kiosk's saved page, looked up in the session when the model is created;
     * loadProduct may replace it.
     */
    private var currentPageNumber = readerSession().readerSettings.lastPageIndex

    fun readerSession(): ReaderSession = ReaderSessions[readerSessionId]

    fun productState(): LiveData<Event> = productState
    fun articlesState(): LiveData<State> = articlesState
    fun articlesCount(): LiveData<Int> = articlesCount
    fun currentPage(): LiveData<Int> = currentPage
    fun currentArticleIndex(): LiveData<Int> = currentArticleIndex

    fun updateConfiguration(configuration: Configuration) {
        isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    fun isLandscape() = isLandscape

    /**
     * Spreads hold two pages only when the settings allow it and updateConfiguration last saw
     * landscape.
     */
    fun isDoublePageMode() = readerSession().readerSettings.enabledDoublePage && isLandscape

    fun pageDisplayOptions() = PageDisplayOptions()

    fun hasArticles() = product?.hasArticles == true

    fun isPdfOnlyMessageShown() = pdfOnlyMessageShown

    fun setPdfOnlyMessageShown(shown: Boolean) {
        pdfOnlyMessageShown = shown
    }

    fun loadProduct() {
        // Set with value, so it applies at once and must be called on the main thread. The
        // callbacks below use postValue, which may be called from any thread.
        articlesState.value = State.Empty
        readerSession().productRepository.getProduct({ product ->
            this.product = product
            // A saved page that the issue no longer has opens the first page.
            if (product.pages.none { it.number == currentPageNumber }) {
                // Example: a saved page 40 in an issue numbered 1 to 32 becomes 1. An issue with
                // no pages at all also gives 1.
                currentPageNumber = product.pages.firstOrNull()?.number ?: 1
            }
            productState.postValue(Event.ShowProduct(product))
            currentPage.postValue(currentPageNumber)
            // Articles are requested only for products that have them; otherwise articlesState
            // stays Empty.
            if (product.hasArticles) loadArticles()
        }, { error ->
            productState.postValue(Event.ShowError(error))
        })
    }

    private fun loadArticles() {
        readerSession().productRepository.getAllArticles({ articles ->
            this.articles = articles
            articlesState.postValue(State.Loaded(articles))
            articlesCount.postValue(articles.size)
            // The index is posted only when some article covers the current page.
            articleIndexOf(currentPageNumber)?.let { currentArticleIndex.postValue(it) }
        }, {
            // On failure the sheet shows an empty list, while the count and the index keep their
            // old values.
            articlesState.postValue(State.Loaded(emptyList()))
        })
    }

    private fun spreads() = product?.pages.orEmpty().toSpreads(isDoublePageMode(), pageDisplayOptions())

    fun currentPageNumber() = currentPageNumber

    /**
     * Index of the spread holding the current page. When no spread holds it, or before the product
     * loads, the -1 result becomes 0.
     */
    fun currentPagePosition() =
        spreads().indexOfFirst { spread -> spread.any { it.number == currentPageNumber } }.coerceAtLeast(0)

    /**
     * Only records the page; nothing is published or told to the listener until onPageChanged
     * runs.
     */
    fun selectPage(pageNumber: Int) {
        currentPageNumber = pageNumber
    }

    /**
     * position must be an index into the loaded articles; the result is that article's first page.
     */
    fun pageNumberOfArticle(position: Int) = articles[position].firstPage

    /**
     * position is the pager's; NO_POSITION (mid-swipe) is ignored. A new page is told to the
     * listener, and the end of the issue once its last page is reached.
     */
    fun onPageChanged(position: Int, isCalledFromArticles: Boolean = false) {
        val spreads = spreads()
        if (position == RecyclerView.NO_POSITION || position >= spreads.size) return
        // A spread is named by its first page: if the spread at position holds pages 2 and 3, the
        // current page becomes 2.
        val pageNumber = spreads[position].first().number
        currentPageNumber = pageNumber
        // A repeated report of the same page stops here, after the field is updated, so the
        // listener hears each page change once.
        if (currentPage.value == pageNumber) return
        // setValue, so pager callbacks must arrive on the main thread.
        currentPage.value = pageNumber
        articleIndexOf(pageNumber)?.let { currentArticleIndex.value = it }
        readerSession().readerListener?.run {
            onIssuePageRead(pageNumber, isCalledFromArticles)
            // Reaching the last spread with a new page also reports the issue as read, each time
            // this happens.
            if (position == spreads.lastIndex) onIssueRead()
        }
    }

    /**
     * Finds the first article whose page range holds the page. With articles on pages 1–3 and 4–6,
     * page 5 gives 1 and page 9 gives null.
     */
    private fun articleIndexOf(pageNumber: Int) =
        articles.indexOfFirst { pageNumber in it.firstPage..it.lastPage }.takeIf { it >= 0 }

    fun onBoxClicked(box: Box) {
        readerSession().readerListener?.onEnrichmentClicked(box)
    }

    /**
     * The listener hears of the articles sheet once each time it is opened.
     */
    fun onSheetStateChanged(state: Int) {
        val opened = state == BottomSheetBehavior.STATE_HALF_EXPANDED ||
            state == BottomSheetBehavior.STATE_EXPANDED
        if (opened && !sheetOpened) readerSession().readerListener?.onMiniSummaryOpened()
        // Dragging and settling leave the flag as it is, so a drag that ends open again is not
        // reported twice.
        if (opened || state == BottomSheetBehavior.STATE_COLLAPSED || state == BottomSheetBehavior.STATE_HIDDEN) {
            sheetOpened = opened
        }
    }
}

/**
 * Builds a ReaderViewModel for one session id, whatever class is asked for.
 */
class ReaderViewModelFactory(private val readerSessionId: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ReaderViewModel(readerSessionId) as T
}
