/*
 * Content holder that draws nothing: bind and refresh both ignore the model and leave the view as
 * inflated.
 */
package app.viewholder

import android.view.View
import reader.articles.ArticleContentAdapter

class EmptyViewHolder(view: View) : ArticleContentAdapter.ContentViewHolder(view) {
	override fun bind(model: ArticleContentAdapter.ContentItem) {

	}

	override fun refresh(model: ArticleContentAdapter.ContentItem) {

	}
}
