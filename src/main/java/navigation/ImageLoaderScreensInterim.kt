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
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.html.HtmlFragment
import com.evdarix.onereader.feature.tutorial.TutorialFragment
import com.evdarix.onereader.feature.video.VideoFragment
import com.evdarix.onereader.repository.ProductRepository
import extras.ReaderSessionExtras

/**
 * Interim stand-in for ImageLoaderScreens.kt while OneReaderArticlesActivity is out of the build:
 * the activities are started by class name with the extras their createIntent/newIntent put.
 * Delete this file when ImageLoaderScreens.kt compiles.
 */
internal object ImageLoaderScreens {
    private const val FEATURE = "com.evdarix.onereader.feature"

    fun zoomableImage(context: Context, url: String): Intent =
        Intent().setClassName(context, "$FEATURE.image.ZoomableImageFullScreenActivity")
            .putExtra("oneReaderImageUrl", url)

    fun slideShow(context: Context, images: List<SlideShowImage>, title: String?, description: String?): Intent =
        Intent().setClassName(context, "$FEATURE.image.SlideShowActivity")
            .putParcelableArrayListExtra("slideShowImageListKey", ArrayList(images))
            .putExtra("titleKey", title)
            .putExtra("descriptionKey", description)

    fun summary(readerSessionId: String, position: Int): Fragment =
        SummaryFragment.newInstance(readerSessionId, position)

    fun articles(
        context: Context,
        readerSettings: ReaderSettings,
        productRepository: ProductRepository,
        readerListener: ReaderListener?,
        position: Int
    ): Intent = Intent().setClassName(context, "$FEATURE.OneReaderArticlesActivity").apply {
        ReaderSessionExtras.putSession(this, ReaderSession(context, productRepository, readerSettings, readerListener))
        putExtra("currentArticlePosition", position)
    }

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
