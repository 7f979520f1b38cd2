/*
 * Lets the host app follow the reader: article and summary events, page progress, taps on
 * enrichments and links, bookmarks and text-to-speech states.
 */
package com.evdarix.onereader.data.session

import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.repository.BaseListener

/**
 * What the reader tells its host app. Members with a body may be left out by the host.
 */
interface ReaderListener {

    fun articleReaderSettingUpdated(displayMode: DisplayMode, fontSize: Int, lineSpacing: Int) {}

    fun onArticleChange(article: IArticle) {}

    fun onArticlesOpened(article: IArticle) {}

    /**
     * Like onIssuePageRead, onIssueRead and canOpenTutorials, this has no body, so every host
     * implements these four.
     */
    fun onCloseButtonClickListener()

    fun onEnrichmentClicked(box: Box) {}

    fun onIssuePageRead(nextPage: Int, isCalledFromArticles: Boolean)

    fun onIssueRead()

    fun onShareClicked(article: IArticle) {}

    fun onSummaryOpened(isOpened: Boolean) {}

    fun onOpenIssue(model: ArticleParentIssueModel) {}

    fun onMiniSummaryOpened() {}

    fun externalLinkClicked(link: String) {}

    fun onTutorialOpened() {}

    fun canOpenTutorials(): Boolean

    /**
     * Answers true for every article unless the host overrides it.
     */
    fun shouldOpenArticle(readerActivity: OneReaderActivity, article: IArticle): Boolean = true

    /** A listener that keeps no bookmarks of its own takes the change as done. */
    fun onArticleBookMarkClicked(article: IArticle, check: Boolean, callback: BaseListener<Boolean>) {
        // The callback gets back the state that was asked for, at once. A host that stores
        // bookmarks overrides this and calls onSuccessListener itself when it is done.
        callback.onSuccessListener(check)
    }

    fun onTextToPlayStateChanged(article: IArticle, state: TextToPlayState) {}
}
