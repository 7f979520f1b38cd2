/*
 * Turns the reader's callbacks for one issue into KSEvent messages pushed onto a shared
 * PublishSubject, and also remembers the last page read. Every event map carries the issue release
 * under "release" plus one payload entry, such as an article map, a link, a page or a slideshow
 * name. Article payloads come from buildArticleMap, which looks the reader article up in the
 * product data source. Page reads are stored in the private preferences file "prefs_reader_pages"
 * under the issue mid, which ReaderManager.openReader reads back as the starting page.
 */
package com.evdarix.mlks.reader

import android.content.Context

import androidx.core.app.ShareCompat

import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCIssueRelease
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.core.events.KSEvent
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.InternalVideoBox
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.reader.XmlPdfReaderDataSource

import io.reactivex.subjects.PublishSubject

import java.io.File
import java.util.HashMap

/**
 * Built by ReaderManager for a single issue and release; the context is used both for the page
 * preferences and to launch the share chooser.
 */
class OneReaderListener(
	val context: Context,
	val productRepo: XmlPdfReaderDataSource,
	val issue: KCIssue,
	val issueRelease: KCIssueRelease,
	val ksEvent: PublishSubject<KSEvent>) : ReaderListener
{
	// Used as the log tag for every message logged here.
	private val className = OneReaderListener::class.java.name

	// Returns an empty map when the reader article has no matching evdarix article, so callers
	// still post their event.
	private fun buildArticleMap(article: IArticle): Map<String, Any?> {
		// A null lookup leaves the map empty, while a match adds four keys.
		val evdarixArticle = productRepo.getEvdarixArticle(article)

		return hashMapOf<String, Any?>().apply {
			if (evdarixArticle != null) {
				put("mid", evdarixArticle.mid)
				put("title", evdarixArticle.title)
				put("rubric", evdarixArticle.rubric)
				// The page list covers the article's inclusive page range, for example first 3 and
				// last 5 gives [3, 4, 5], and a last page below the first gives an empty list.
				put("pageNumbers", mutableListOf<Int>().apply {
					val firstPageNumber: Int = evdarixArticle.firstPageNumber
					val lastPageNumber: Int = evdarixArticle.lastPageNumber
					for (i in firstPageNumber..lastPageNumber) {
						add(i)
					}
				})
			}
		}
	}
	// Calls the listener's default handling first, then posts the new settings, sending the
	// display mode as its enum name rather than the enum value.
	override fun articleReaderSettingUpdated(displayMode: DisplayMode, fontSize: Int, lineSpacing: Int) {
		Log.i(className, "ArticleReaderSettingUpdated FontSize :: $fontSize , LineSpacing :: $lineSpacing " +
				", DisplayMode :: $displayMode")
		super.articleReaderSettingUpdated(displayMode, fontSize, lineSpacing)

		// Create the event data map.
		val eventData = HashMap<String, Any?>(3).apply {
			put("FontSize",fontSize)
			put("LineSpacing",lineSpacing)
			put("DisplayMode",displayMode.name)
		}
		// Send the "ArticleReaderSettingUpdated" event with the data.
		ksEvent.onNext(KSEvent(KSEvent.Event.ArticleReaderSettingUpdated, eventData))

	}

	// The post helpers all build the same two-key map with the release and one payload, so
	// subscribers can tell the payloads apart by event type and key.
	private fun postOpenArticle(article: Map<String, Any?>) {

		Log.i(className, "READER_OPEN_ARTICLE")

		val eventData: Map<String, Any?> = hashMapOf<String, Any?>().apply {
			put("release", issueRelease)
			put("article", article)
		}
		ksEvent.onNext(KSEvent(KSEvent.Event.READER_OPEN_ARTICLE, eventData))
	}

	// Receives only the file name of the HTML zip, not its full path.
	private fun postOpenHtml5(contentUrl: String) {

		Log.i(className, "READER_OPEN_HTML5")

		val eventData: Map<String, Any?> = hashMapOf<String, Any?>().apply {
			put("release", issueRelease)
			put("zipName", contentUrl)
		}
		ksEvent.onNext(KSEvent(KSEvent.Event.READER_OPEN_HTML5, eventData))
	}

	private fun postOpenLink(contentUrl: String) {

		Log.i(className, "READER_OPEN_LINK")

		val eventData: Map<String, Any?> = hashMapOf<String, Any?>().apply {
			put("release", issueRelease)
			put("link", contentUrl)
		}
		ksEvent.onNext(KSEvent(KSEvent.Event.READER_OPEN_LINK, eventData))
	}

	private fun postOpenVideo(contentUrl: String) {

		Log.i(className, "READER_OPEN_VIDEO")

		val eventData: Map<String, Any?> = hashMapOf<String, Any?>().apply {
			put("release", issueRelease)
			put("video", contentUrl)
		}
		ksEvent.onNext(KSEvent(KSEvent.Event.READER_OPEN_VIDEO, eventData))
	}

	private fun postSwipeArticle(article: Map<String, Any?>) {

		Log.i(className, "READER_SWIPE_ARTICLE")

		val eventData: Map<String, Any?> = hashMapOf<String, Any?>().apply {
			put("release", issueRelease)
			put("article", article)
		}
		ksEvent.onNext(KSEvent(KSEvent.Event.READER_SWIPE_ARTICLE, eventData))
	}

	// The file name and key must match what ReaderManager.openReader reads, or the reader will not
	// resume on the saved page; apply() writes asynchronously, so the stored value may lag a
	// moment behind the call.
	private fun saveLastPage(pageNumber: Int){
		val sharedPref = context.getSharedPreferences("prefs_reader_pages", Context.MODE_PRIVATE)

		val editor = sharedPref.edit()
		editor.putInt(issue.mid, pageNumber)
		editor.apply()
	}
	// Fires when the user swipes from one article to another, posting READER_SWIPE_ARTICLE with
	// the looked-up article map.
	override fun onArticleChange(article: IArticle) {
		super.onArticleChange(article)

		postSwipeArticle(buildArticleMap(article))
	}

	override fun onArticlesOpened(article: IArticle) {
		super.onArticlesOpened(article)

		postOpenArticle(buildArticleMap(article))
	}

	override fun onCloseButtonClickListener() {

	}

	// Picks the event by the box's runtime type, and any other Box subtype posts nothing; for an
	// HTML box a path such as "/x/y/content.zip" is reduced to "content.zip".
	override fun onEnrichmentClicked(box: Box) {
		super.onEnrichmentClicked(box)

		if(box is ExternalLinkBox) {
			postOpenLink(box.url)
		}
		else if(box is InternalVideoBox) {
			postOpenVideo(box.videoUri.toString())
		}
		else if(box is HTMLBox) {
			postOpenHtml5(File(box.htmlZipFilePath).name)
		}
		else if(box is SlideShowBox) {
			// A slideshow box without a title posts no event.
			box.title?.let { resourceName -> onOpenSlideshowBoxWithResourceName(resourceName) }
		}
	}

	// Saves the page before posting, so the stored page is already updated when subscribers see
	// READER_MOVE_TO_PAGE.
	override fun onIssuePageRead(nextPage: Int, isCalledFromArticles: Boolean) {

		saveLastPage(nextPage)
		onMoveToPageNumber(nextPage)
	}

	override fun onIssueRead() {

	}

	fun onMoveToPageNumber(page: Int){

		Log.i(className, "READER_MOVE_TO_PAGE")

		val eventData: Map<String, Any?> = hashMapOf<String, Any?>().apply {
			put("release", issueRelease)
			put("page", page)
		}
		ksEvent.onNext(KSEvent(KSEvent.Event.READER_MOVE_TO_PAGE, eventData))
	}

	fun onOpenSlideshowBoxWithResourceName(resourceName: String){

		Log.i(className, "READER_OPEN_SLIDESHOW")

		val eventData: Map<String, Any?> = hashMapOf<String, Any?>().apply {
			put("release", issueRelease)
			put("slideshow", resourceName)
		}
		ksEvent.onNext(KSEvent(KSEvent.Event.READER_OPEN_SLIDESHOW, eventData))
	}

	// Builds an article link from the configured share base URL, opens the system share chooser
	// with it as plain text, then posts ArticleShared.
	override fun onShareClicked(article: IArticle) {
		super.onShareClicked(article)

		// Extract the EvdaRixXml Article.
		val evdarixArticle = productRepo.getEvdarixArticle(article)

		// Get the base URL used for sharing.
		val baseURL: String? = productRepo.readerSettings.shareUrl

		// Sanitize the URL to remove an eventual trailing slash.
		val sanitizedBaseURL: String? = if (baseURL != null && baseURL.endsWith("/")) {

			// Only one trailing slash is removed, so "base/" becomes "base" and "base//" becomes
			// "base/".
			baseURL.substring(0, baseURL.length - 1)

		} else {

			baseURL

		}

		// Without a base URL there is no link to share.
		if (sanitizedBaseURL == null) return

		// Generate a URL to the article.
		val articleURL = "$sanitizedBaseURL/share/article/${issue.mid}/${evdarixArticle?.mid}"

		// Show the sharing widget to the user.
		val shareIntentBuilder = ShareCompat.IntentBuilder(context)
			.setType("text/plain")
			.setText(articleURL)

		// The chooser is started from the stored context, and the event is posted after it is
		// launched.
		shareIntentBuilder.startChooser()

		Log.i(className, "SHARE_ARTICLE")

		// Generate an event to notify about the sharing of the article.
		val eventData: Map<String, Any?> = hashMapOf<String, Any?>().apply {
			put("release", issueRelease)
			// The article is looked up again here, and the map is empty when no evdarix article
			// matches.
			put("article", buildArticleMap(article))
		}
		ksEvent.onNext(KSEvent(KSEvent.Event.ArticleShared, eventData))
	}

	override fun onSummaryOpened(isOpened: Boolean) {
		super.onSummaryOpened(isOpened)


	}

	override fun onOpenIssue(model: ArticleParentIssueModel) {
		super.onOpenIssue(model)

	}

	override fun onMiniSummaryOpened() {
		super.onMiniSummaryOpened()

	}

	override fun externalLinkClicked(link: String) {
		super.externalLinkClicked(link)

	}

	override fun onTutorialOpened() {
		super.onTutorialOpened()

	}

	// Tutorials are allowed only when isPreview compares equal to false.
	override fun canOpenTutorials(): Boolean {
		return productRepo.materialParser.isPreview == false
	}

	override fun shouldOpenArticle(readerActivity: OneReaderActivity, article: IArticle): Boolean {
		return super.shouldOpenArticle(readerActivity, article)
	}

	override fun onArticleBookMarkClicked(
		article: IArticle,
		check: Boolean,
		callback: BaseListener<Boolean>
	) {
		super.onArticleBookMarkClicked(article, check, callback)
	}

	override fun onTextToPlayStateChanged(article: IArticle, state: TextToPlayState) {
		super.onTextToPlayStateChanged(article, state)
	}
}
