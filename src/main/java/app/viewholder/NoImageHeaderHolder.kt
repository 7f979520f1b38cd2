/*
 * Fills a text-only header: bind hands the whole model to the header view, and refresh applies the
 * display mode to it. Models of other types are logged and ignored.
 */
package app.viewholder

import android.util.Log
import android.view.View
import app.layout.ArticleNativeHeaderWithoutImageBinding
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import reader.articles.ArticleContentAdapter

class NoImageHeaderHolder(view: View) : ArticleContentAdapter.ContentViewHolder(view) {

	companion object {
		private val TAG = NoImageHeaderHolder::class.java.simpleName
	}

	private val binding = ArticleNativeHeaderWithoutImageBinding.bind(view)

	override fun bind(model: ArticleContentAdapter.ContentItem) {
		if (model !is ArticleNativeHeaderModel) {
			Log.d(TAG, "onModelBound: model wrong type $model")
			return
		}

		binding.articleHeaderWithoutImage.setModel(model)
	}

	/**
	 * Runs without a type check, so the display mode of any item is applied.
	 */
	override fun refresh(model: ArticleContentAdapter.ContentItem) {
		binding.articleHeaderWithoutImage.applyDisplayMode(model.displayMode)
	}
}
