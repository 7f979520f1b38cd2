/*
 * Shows one article page as a vertical list of content components and pushes the page's reading
 * settings down into them. bind swaps the scroll and touch listeners for ones tied to the new page
 * model, submits the components and scrolls to the top once the list is applied, then calls
 * refresh. refresh copies callbacks, spacing, text size and display mode into each component, and
 * into the items of section components. It then fires each model's update hook.
 */
package app.viewholder

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import reader.articles.ArticleContentAdapter
import reader.articles.ArticlePageAdapter
import com.evdarix.onereader.R
import com.evdarix.onereader.feature.article.model.ArticleNativeSectionModel
import com.evdarix.onereader.feature.article.model.ArticlesPageNativeModel
import app.layout.ArticlesPageNativeBinding

class ArticlesPageNativeViewHolder(view: View) : ArticlePageAdapter.PageViewHolder(view) {

	companion object {
		val TAG = ArticlesPageNativeViewHolder::class.java.simpleName
	}

	private val binding: ArticlesPageNativeBinding = ArticlesPageNativeBinding.bind(view)
	/**
	 * One adapter per holder, attached once in init, so rebinding only swaps the submitted list.
	 */
	private val adapter: ArticleContentAdapter = ArticleContentAdapter()
	// The listeners of the page bound last, replaced when the holder is bound again.
	private var scrollListener: PrimeImageScrollListener? = null
	private var touchListener: NavToggleTouchListener? = null

	init {
		binding.recycler.adapter = adapter
	}

	override fun bind(model: ArticlePageAdapter.PageItem) {
		if (model !is ArticlesPageNativeModel) {
			Log.d(TAG, "onModelBound: model wrong type $model")
			return
		}

		with(binding.recycler) {
			// The previous page's listeners are removed first, so a recycled holder does not
			// report scrolls and taps to a page it no longer shows.
			scrollListener?.let { removeOnScrollListener(it) }
			touchListener?.let { removeOnItemTouchListener(it) }
			addOnScrollListener(PrimeImageScrollListener(model).also { scrollListener = it })
			addOnItemTouchListener(NavToggleTouchListener(model).also { touchListener = it })
		}

		// Scrolling in the commit callback runs after the new list is applied; scrolling earlier
		// would act on the previous page's contents.
		adapter.submitList(model.components) { scrollToTop() }

		refresh(model)
	}

	override fun refresh(model: ArticlePageAdapter.PageItem) {
		if (model !is ArticlesPageNativeModel) {
			Log.d(TAG, "onModelUpdated: model wrong type $model")
			return
		}

		model.components.forEach { component ->
			component.onToggleNavListener = model.onToggleNavListener
			component.lineSpacingMultiplier = model.lineSpacingMultiplier
			component.textSizeMultiplier = model.textSizeMultiplier
			component.displayMode = model.displayMode
			component.onClickListener = model.onClickListener
			// The hook, when set, runs after every field has been assigned, so whatever it
			// triggers sees the complete new settings.
			component.alertModelUpdated?.invoke()

			// Only section components are walked, and only one level deep into their items.
			if (component is ArticleNativeSectionModel) {
				component.items.forEach { item ->
					item.onToggleNavListener = model.onToggleNavListener
					item.lineSpacingMultiplier = model.lineSpacingMultiplier
					item.textSizeMultiplier = model.textSizeMultiplier
					item.displayMode = model.displayMode
					item.onClickListener = model.onClickListener
					item.alertModelUpdated?.invoke()
				}
			}
		}
	}

	private fun scrollToTop() {
		binding.recycler.scrollToPosition(0)
	}

	class PrimeImageScrollListener(
		private val model: ArticlePageAdapter.PageItem
	) : RecyclerView.OnScrollListener() {
		override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
			super.onScrolled(recyclerView, dx, dy)
			// Every scroll callback reports a direction: true when dy is positive, false for
			// upward or zero movement.
			val isScrollDown = dy > 0
			model.onToggleNavListener?.invoke(isScrollDown)

			// Child 0 is the topmost laid-out child, which may be partly scrolled off screen.
			val firstVisibleChild = recyclerView.getChildAt(0)

			firstVisibleChild?.let {
				val itemPosition = recyclerView.getChildAdapterPosition(it)
				// Only while the first adapter item is still laid out. With its top at -200 px,
				// the image is translated by 100 px, so it appears to move half the distance.
				if (itemPosition == 0) {
					val image = it.findViewById<ImageView>(R.id.prime_image)

					// Parallax: the lead image moves at half the scroll speed
					image?.translationY = -(it.top / 2f)
				}
			}
		}
	}

	class NavToggleTouchListener(
		private val model: ArticlePageAdapter.PageItem
	) : RecyclerView.OnItemTouchListener {
		override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
			// A tap on empty space outside any item toggles the navigation
			if (motionEvent.action == MotionEvent.ACTION_UP &&
				recyclerView.findChildViewUnder(
					motionEvent.x, motionEvent.y
				) == null
			) {
				// null rather than a direction marks a tap, not a scroll; returning true
				// intercepts the gesture.
				model.onToggleNavListener?.invoke(null)
				return true
			}

			return false
		}

		/**
		 * Nothing to do here, since the only event acted on is handled in onInterceptTouchEvent.
		 */
		override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {

		}

		override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

		}

	}
}
