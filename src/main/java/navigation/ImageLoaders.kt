package navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentManager
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.MailLinkBox
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.feature.OneReaderActivity
import session.ReaderSessions

/**
 * Opens the reader's other screens: [load] shows an image full screen; [ImageLoader] opens what a
 * box, the toolbar or the articles list leads to. The screens themselves are built in
 * [ImageLoaderScreens].
 */
object ImageLoaders {

    /**
     * Opens url full screen, growing out of imageView.
     */
    fun load(activity: Activity, imageView: ImageView, url: String) {
        imageView.transitionName = OneReaderActivity.SHARED_ELEMENT_TRANSITION_NAME
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            activity, imageView, OneReaderActivity.SHARED_ELEMENT_TRANSITION_NAME
        )
        activity.startActivity(ImageLoaderScreens.zoomableImage(activity, url), options.toBundle())
    }

    object ImageLoader {

        fun openMailLink(activity: Activity, box: MailLinkBox) {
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
            uri ?: return
            ImageLoaderScreens.media(activity, uri, isVideo)
        }

        fun openHtml(activity: Activity, box: HTMLBox) {
            ImageLoaderScreens.html(activity, box.htmlZipFilePath)
        }

        fun openSlideShow(activity: Activity, box: SlideShowBox) {
            activity.startActivity(
                ImageLoaderScreens.slideShow(activity, box.images, box.title, box.description)
            )
        }

        fun openTutorial(fragmentManager: FragmentManager, readerSessionId: String) {
            ReaderSessions[readerSessionId].readerListener?.onTutorialOpened()
            ImageLoaderScreens.tutorial(fragmentManager, readerSessionId)
        }

        /**
         * Shows the summary over the reader; back closes it.
         */
        fun openSummary(fragmentManager: FragmentManager, readerSessionId: String, position: Int) {
            ReaderSessions[readerSessionId].readerListener?.onSummaryOpened(true)
            val fragment = ImageLoaderScreens.summary(readerSessionId, position)
            fragmentManager.beginTransaction()
                .add(R.id.oneReaderContainer, fragment, fragment.javaClass.name)
                .addToBackStack(fragment.javaClass.name)
                .commit()
        }

        /**
         * Opens the articles reader at article, unless the listener keeps it shut. Its result (the
         * index of the last article read) comes back to the activity's resultLauncher, which
         * opens that article's page.
         */
        fun openArticle(activity: OneReaderActivity, readerSessionId: String, article: IArticle) {
            val session = ReaderSessions[readerSessionId]
            if (session.readerListener?.shouldOpenArticle(activity, article) == false) return
            session.productRepository.getAllArticles({ articles ->
                val position = articles.indexOfFirst { it.id == article.id }.coerceAtLeast(0)
                activity.resultLauncher.launch(
                    ImageLoaderScreens.articles(
                        activity, session.readerSettings, session.productRepository,
                        session.readerListener, position
                    )
                )
            }, {})
        }
    }
}
