package navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.summary.SummaryFragment
import com.evdarix.onereader.data.product.SlideShowImage
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderArticlesActivity
import com.evdarix.onereader.feature.image.SlideShowActivity
import com.evdarix.onereader.feature.image.ZoomableImageFullScreenActivity
import com.evdarix.onereader.repository.ProductRepository

/**
 * The screens that ImageLoaders opens. Out of the build (scripts/not-compiling.txt) until these
 * screens compile; ImageLoaderScreensInterim.kt stands in for it meanwhile and goes then.
 * media, html and tutorial belong to the HTML, video and tutorial screens still to be written.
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

    fun media(activity: Activity, uri: Uri, isVideo: Boolean) {
        TODO("the video screen (VideoFragmentBinding)")
    }

    fun html(activity: Activity, htmlZipFilePath: String) {
        TODO("the HTML screen (HtmlFragmentBinding)")
    }

    fun tutorial(fragmentManager: FragmentManager, readerSessionId: String) {
        TODO("the tutorial screen (data.tutorial.Tutorials)")
    }
}
