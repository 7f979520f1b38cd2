/*
 * Tints every direct child of a linear container with a loading tint chosen for the page's display
 * mode. bind does nothing, so all work happens in refresh.
 */
package app.viewholder

import android.view.View
import androidx.core.view.children
import reader.articles.ArticlePageAdapter
import app.layout.LinearContainerBinding
import theme.DisplayModeColors

class ColoredLinearViewHolder(view: View) : ArticlePageAdapter.PageViewHolder(view) {

	private val binding: LinearContainerBinding = LinearContainerBinding.bind(view)

	override fun bind(model: ArticlePageAdapter.PageItem) {

	}

	override fun refresh(model: ArticlePageAdapter.PageItem) {
		val context = itemView.context
		val tintList = DisplayModeColors.loadingItemTint(model.displayMode, context)
		// Only direct children get the tint; views nested deeper keep their own background.
		binding.linearContainer.children.forEach {
			it.backgroundTintList = tintList
		}
	}
}
