/*
 * Shows one page or a two-page spread in a page view, loads the pages' boxes and highlights them,
 * and wires taps and enrichment clicks once the view is laid out. bindPages starts a session
 * token, hands the pages to the view with a callback that hides the progress bar, then loads boxes
 * for every page and enables the viewer. Box results reach the view only while no later bindPages
 * has replaced the token, so boxes from an earlier bind are not shown over newer pages.
 */
package zalnolix.ui

import android.graphics.Bitmap
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.layout.PdfPageBinding
import app.model.BoxModel
import com.evdarix.onereader.R
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.runOnUiThread
import com.evdarix.onereader.utils.show
import viewer.ImageAttacher
import assets.AssetsRepository
import geometry.BoxGeometry
import java.util.UUID

open class PageViewHolder(
    view: View,
    private val onViewClickListener: () -> Unit,
    private val onEnrichmentClicked: (Box) -> Unit,
    private val shouldEnableLongPress: Boolean,
    private val assetsRepository: AssetsRepository
) :
    RecyclerView.ViewHolder(view) {
    /**
     * Replaced by a fresh UUID on each bindPages. loadBoxes stops issuing requests, and hands on
     * no boxes, once its token no longer matches this one.
     */
    private var sessionToken = ""

    fun resetPage() = runOnUiThread {
        binding.pageImage.reset()
    }

    /**
     * A null bitmap is ignored and the current image stays.
     */
    fun setPageBitmap(bitmap: Bitmap?) {
			bitmap?.let {
				binding.pageImage.setImageBitmap(bitmap)
			}
    }

    private val binding: PdfPageBinding = PdfPageBinding.bind(view)

    /**
     * pages must not be empty, since first() throws on an empty list. The second page is passed
     * only when there are exactly two, but boxes are loaded for every page in the list.
     */
    fun bindPages(pages: List<Page>) {
			val token = newSessionToken()
			sessionToken = token

			setProgressVisible(true)
			with(binding.pageImage) {
				setPages(
						this@PageViewHolder.assetsRepository,
						shouldEnableLongPress,
						pages.first(),
						if (pages.size == 2) pages[1] else null
				) {
					setProgressVisible(false)
				}
			}

			runOnUiThread { binding.pageImage.requestLayout() }

			loadBoxes(pages, token) {
				binding.pageImage.highlightBoxes(it)
				binding.pageImage.startBoxBlinkAnimation()
			}

			with(binding.pageImage) {
				// If the view is laid out and no layout is pending, the viewer is set up now.
				// Otherwise a listener that removes itself on its first call runs setupViewer
				// once, after the next layout.
				if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
					setupViewer()
				} else {
					addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
							override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
								v.removeOnLayoutChangeListener(this)
								setupViewer()
							}
					})
				}
			}
    }

    fun setProgressVisible(visible: Boolean) = runOnUiThread {
			if (visible) {
					binding.pageProgressBar.show()
			} else {
					binding.pageProgressBar.hide()
			}
    }

    fun markFinishing() {
			binding.pageImage.isFinishing = true
    }

    fun recycle() {
			binding.pageImage.destroy()
    }

    fun setupViewer() {
			with(binding.pageImage) {
				onViewTapListener = object : ImageAttacher.PageViewTapListener {
						override fun onViewTap(view: View?, x: Float, y: Float) {
							onViewClickListener.invoke()
						}
				}
				onEnrichmentClicked = this@PageViewHolder.onEnrichmentClicked
				transitionName = OneReaderActivity.SHARED_ELEMENT_TRANSITION_NAME

				this.setViewerEnabled(true)
			}
    }

    /**
     * The reader is closing back to the cover: the page stops loading.
     */
    fun onSharedTransitionStart() = markFinishing()

    fun onPageSelected() = setupViewer()

    /**
     * Once the page has settled, its boxes blink to show where they are.
     */
    fun onPageSettled() = binding.pageImage.startBoxBlinkAnimation()

    fun disableViewer() {
			with(binding.pageImage) {
				setViewerEnabled(false)
			}
    }

    private fun isCurrentSession(sessionId: String) = sessionToken == sessionId

    private fun newSessionToken(): String = UUID.randomUUID().toString()

    /**
     * Boxes from every page go into one shared list. Each success or failure callback calls
     * onPageDone, so a failed page still counts toward the total. With two pages, the first
     * callback makes count 1 and hands over nothing. The second makes count 2 and, if the token
     * still matches, calls onFinished with both pages' boxes.
     */
    private fun loadBoxes(pages: List<Page>, pageToken: String, onFinished: (List<BoxModel>) -> Unit) {
			val list = mutableListOf<BoxModel>()
			var count = 0

			// Called once per page; hands the collected boxes over after the last page
			val onPageDone: () -> List<BoxModel>? = {
				++count
					list.takeIf { count == pages.size && isCurrentSession(pageToken) }?.also(onFinished)
			}

			for (page in pages) {
				// Stop when a newer bind has replaced this session
				if (!isCurrentSession(pageToken)) return
				assetsRepository.getBoxes(page.number, { boxes, pageNumber ->
					list.addAll(boxes.map { box ->
						BoxModel(box, BoxGeometry.toRectF(box), pageNumber, ContextCompat.getColor(itemView.context, R.color.or_box_color))
					})
					onPageDone()
				}, {
					it.printStackTrace()
					onPageDone()
				})
			}
    }

    companion object {
					private val TAG: String = PageViewHolder::class.java.simpleName
    }
}
