package navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.summary.SummaryFragment
import com.evdarix.onereader.R
import com.evdarix.onereader.data.product.SlideShowImage
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderArticlesActivity
import com.evdarix.onereader.feature.image.SlideShowActivity
import com.evdarix.onereader.feature.html.HtmlFragment
import com.evdarix.onereader.feature.image.ZoomableImageFullScreenActivity
import com.evdarix.onereader.feature.tutorial.TutorialFragment
import com.evdarix.onereader.feature.video.VideoFragment
import com.evdarix.onereader.repository.ProductRepository

/**
 * The screens that ImageLoaders opens. The video, HTML and tutorial screens are shown over the
 * reader in its container, on the back stack, so that back or their close button goes back to it.
 */
internal object ImageLoaderScreens {

    fun zoomableImage(context: Context, url: String): Intent =
        ZoomableImageFullScreenActivity.createIntent(context, url)

    fun slideShow(context: Context, images: List<SlideShowImage>, title: String?, description: String?): Intent =
        SlideShowActivity.createIntent(context, images, title, description)

    fun summary(readerSessionId: String, position: Int): Fragment =
        SummaryFragment.newInstance(readerSessionId, position)

    fun articles(
        context: Context,
        readerSettings: ReaderSettings,
        productRepository: ProductRepository,
        readerListener: ReaderListener?,
        position: Int
    ): Intent = OneReaderArticlesActivity.newIntent(context, readerSettings, productRepository, readerListener, position)

    fun media(activity: Activity, uri: Uri, isVideo: Boolean) =
        showOverReader((activity as FragmentActivity).supportFragmentManager, VideoFragment.newInstance(uri, isVideo))

    fun html(activity: Activity, htmlZipFilePath: String) =
        showOverReader((activity as FragmentActivity).supportFragmentManager, HtmlFragment.newInstance(htmlZipFilePath))

    fun tutorial(fragmentManager: FragmentManager, readerSessionId: String) =
        showOverReader(fragmentManager, TutorialFragment.newInstance())

    private fun showOverReader(fragmentManager: FragmentManager, fragment: Fragment) {
        fragmentManager.beginTransaction()
            .add(R.id.oneReaderContainer, fragment, fragment.javaClass.name)
            .addToBackStack(fragment.javaClass.name)
            .commit()
    }
}
