/*
 * Binds a quote item as the parent text holder does, then paints its top and bottom separators
 * with the colour resource that the item's display mode maps to, on every refresh.
 */
package app.viewholder

import android.view.View
import androidx.core.content.ContextCompat
import app.layout.ArticleSeparatorsBinding
import reader.articles.ArticleContentAdapter
import reader.style.noteSeparatorColor

/**
 * A text holder whose quote sits between two separators coloured after the display mode.
 */
class QuoteHolder(view: View) : ArticleNativeTextViewHolder(view) {

	private val binding = ArticleSeparatorsBinding.bind(view)

	override fun refresh(model: ArticleContentAdapter.ContentItem) {
		super.refresh(model)
		val color = ContextCompat.getColor(itemView.context, model.displayMode.noteSeparatorColor)
		binding.topSeparator.setBackgroundColor(color)
		binding.bottomSeparator.setBackgroundColor(color)
	}
}
