/*
 * Adds a separator colour to the text holder's refresh.
 */
package app.viewholder

import android.view.View
import androidx.core.content.ContextCompat
import app.layout.ArticleNativeTextBinding
import reader.articles.ArticleContentAdapter
import reader.style.noteSeparatorColor

/**
 * A text holder whose note is set apart by a separator coloured after the display mode.
 */
class NoteHolder(view: View) : ArticleNativeTextViewHolder(view) {

	/**
	 * Its own binding over the item view, used here only to reach noteSeparator.
	 */
	private val binding = ArticleNativeTextBinding.bind(view)

	override fun refresh(model: ArticleContentAdapter.ContentItem) {
		// The base text styling runs first, then the separator takes a colour resource chosen from
		// the display mode.
		super.refresh(model)
		binding.noteSeparator.setBackgroundColor(ContextCompat.getColor(itemView.context, model.displayMode.noteSeparatorColor))
	}
}
