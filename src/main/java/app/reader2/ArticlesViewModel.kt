/*
 * Feeds the base reader view model with the product and all its articles, starting at the position
 * it was built with. Both repository calls must succeed before anything is published; either
 * failure posts an ErrorState instead.
 */
package app.reader2

import android.content.SharedPreferences
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.utils.runOnUiThread
import model.ProductHeaderModel

/**
 * The articles of the session's issue, opened at currentPosition.
 */
class ArticlesViewModel(
    readerSessionId: String,
    currentPosition: Int,
    sharedPreferences: SharedPreferences
) : ArticleReaderViewModel(readerSessionId, sharedPreferences) {

    init {
        this.currentPosition = currentPosition
    }

    override val shouldShowNextArticle = true

    /**
     * Loads the product, then its articles; the repository may answer on any thread.
     */
    override fun onContentChanged() {
        val repository = readerSession.productRepository
        repository.getProduct({ product ->
            repository.getAllArticles({ articles ->
                runOnUiThread {
                    // setValue is allowed by LiveData only on the main thread, whereas onError and
                    // onBookmarkUpdated use postValue and may run on any thread.
                    stateLiveData.value = ReaderState.ProductState(product)
                    setArticles(articles)
                    // getOrNull makes an out-of-range position yield a null current article rather
                    // than an exception.
                    currentArticle = articles.getOrNull(currentPosition)
                    onArticleViewsEnabled()
                }
            }, ::onError)
        }, ::onError)
    }

    private fun onError(error: ReaderError) {
        stateLiveData.postValue(ReaderState.ErrorState(error))
    }

    override fun onBookmarkUpdated() {
        bookmarkedLiveData.postValue(currentArticle?.isBookmarked)
    }

    /**
     * The issue of the current article, with the logo of the reader settings.
     */
    override fun createHeaderState(): ProductHeaderModel {
        // With no current article every issue field is null; the logo comes from the reader
        // settings either way.
        val issue = currentArticle?.issue
        return ProductHeaderModel(issue?.title, issue?.subtitle, issue?.logoUrl, readerSession.readerSettings.logo)
    }
}
