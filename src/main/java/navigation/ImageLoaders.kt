/*
 * Screens open in one of two ways: as new activities started from the given activity, or as
 * fragments that showOverReader adds over the reader container. Calls that take a session id look
 * the session up in ReaderSessions, which throws for an id that is not open. openMedia and
 * openHtml cast the activity to FragmentActivity, so they need one.
 */
package navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.summary.SummaryFragment
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.MailLinkBox
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.OneReaderArticlesActivity
import com.evdarix.onereader.feature.html.HtmlFragment
import com.evdarix.onereader.feature.image.SlideShowActivity
import com.evdarix.onereader.feature.image.ZoomableImageFullScreenActivity
import com.evdarix.onereader.feature.tutorial.TutorialFragment
import com.evdarix.onereader.feature.video.VideoFragment
import session.ReaderSessions

/**
 * Opens the reader's other screens: [load] shows an image full screen; [Navigator] opens what a
 * box, the toolbar or the articles list leads to. The video, HTML, tutorial and summary screens are
 * shown over the reader in its container, on the back stack, so that back or their close button
 * goes back to it.
 */
object ImageLoaders {

    /**
     * Opens url full screen, growing out of imageView.
     */
    fun load(activity: Activity, imageView: ImageView, url: String) {
        // The image view and the options carry the same transition name. This pairs the view with
        // the shared element in the full screen activity, so the image grows out of it.
        imageView.transitionName = OneReaderActivity.SHARED_ELEMENT_TRANSITION_NAME
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            activity, imageView, OneReaderActivity.SHARED_ELEMENT_TRANSITION_NAME
        )
        activity.startActivity(ZoomableImageFullScreenActivity.createIntent(activity, url), options.toBundle())
    }

    object Navigator {

        fun openMailLink(activity: Activity, box: MailLinkBox) {
            // The box's address is appended to the mailto scheme and its subject goes in as the
            // subject extra.
            activity.startActivity(
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + box.address))
                    .putExtra(Intent.EXTRA_SUBJECT, box.subject)
            )
        }

        fun openExternalLink(activity: Activity, box: ExternalLinkBox) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(box.url)))
        }

        /**
         * Plays a video, or with isVideo false an audio track.
         */
        fun openMedia(activity: Activity, uri: Uri?, isVideo: Boolean = true) {
            // With no uri, nothing is opened.
            uri ?: return
            showOverReader((activity as FragmentActivity).supportFragmentManager, VideoFragment.newInstance(uri, isVideo))
        }

        fun openHtml(activity: Activity, box: HTMLBox) {
            showOverReader((activity as FragmentActivity).supportFragmentManager, HtmlFragment.newInstance(box.htmlZipFilePath))
        }

        fun openSlideShow(activity: Activity, box: SlideShowBox) {
            activity.startActivity(
                SlideShowActivity.createIntent(activity, box.images, box.title, box.description)
            )
        }

        fun openTutorial(fragmentManager: FragmentManager, readerSessionId: String) {
            // The session's listener, if there is one, is told before the tutorial fragment is
            // added.
            ReaderSessions[readerSessionId].readerListener?.onTutorialOpened()
            showOverReader(fragmentManager, TutorialFragment.newInstance())
        }

        /**
         * Shows the summary over the reader; back closes it.
         */
        fun openSummary(fragmentManager: FragmentManager, readerSessionId: String, position: Int) {
            // The listener is told before the summary fragment is added.
            ReaderSessions[readerSessionId].readerListener?.onSummaryOpened(true)
            showOverReader(fragmentManager, SummaryFragment.newInstance(readerSessionId, position))
        }

        /**
         * Opens the articles reader at article, unless the listener keeps it shut. Its result (the
         * index of the last article read) comes back to the activity's resultLauncher, which
         * opens that article's page.
         */
        fun openArticle(activity: OneReaderActivity, readerSessionId: String, article: IArticle) {
            val session = ReaderSessions[readerSessionId]
            // Only an explicit false from the listener stops the article. A missing listener or a
            // true result lets it open.
            if (session.readerListener?.shouldOpenArticle(activity, article) == false) return
            // Nothing is launched until the repository hands over the article list in the first
            // callback.
            session.productRepository.getAllArticles({ articles ->
                val position = articles.indexOfFirst { it.id == article.id }.coerceAtLeast(0)
                activity.resultLauncher.launch(
                    OneReaderArticlesActivity.newIntent(
                        activity, session.readerSettings, session.productRepository,
                        session.readerListener, position
                    )
                )
            }, {})
        }

        /**
         * add, not replace, keeps the reader under the new fragment. The back stack entry lets
         * back pop it. The fragment's class name serves as both the tag and the back stack name.
         */
        private fun showOverReader(fragmentManager: FragmentManager, fragment: Fragment) {
            fragmentManager.beginTransaction()
                .add(R.id.oneReaderContainer, fragment, fragment.javaClass.name)
                .addToBackStack(fragment.javaClass.name)
                .commit()
        }
    }
}
