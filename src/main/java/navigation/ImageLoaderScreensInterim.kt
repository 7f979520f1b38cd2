package navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.summary.SummaryFragment
import com.evdarix.onereader.data.product.SlideShowImage
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.repository.ProductRepository
import extras.ReaderSessionExtras

/**
 * Interim stand-in for ImageLoaderScreens.kt while the screens it names are out of the build:
 * the activities are started by class name with the extras their createIntent/newIntent put;
 * media goes to the device's player; the HTML and tutorial
 * screens are not there yet. Delete this file when ImageLoaderScreens.kt compiles.
 */
internal object ImageLoaderScreens {
    private const val TAG = "ImageLoaderScreens"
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

    fun media(activity: Activity, uri: Uri, isVideo: Boolean) {
        activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, if (isVideo) "video/*" else "audio/*"))
    }

    fun html(activity: Activity, htmlZipFilePath: String) {
        Log.w(TAG, "No HTML screen yet for $htmlZipFilePath")
    }

    fun tutorial(fragmentManager: FragmentManager, readerSessionId: String) {
        Log.w(TAG, "No tutorial screen yet")
    }
}
