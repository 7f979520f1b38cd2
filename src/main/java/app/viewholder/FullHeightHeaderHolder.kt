/*
 * Fills a full-height header from an ArticleNativeHeaderModel: the header texts, the image through
 * the shared bindPrimeImage, and an optional issue logo. refresh does nothing, so display mode and
 * text size changes never reach this view.
 */
package app.viewholder

import android.util.Log
import android.view.View
import app.layout.ArticleNativeHeaderFullHeightBinding
import com.bumptech.glide.Glide
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.utils.updateVisibility
import reader.articles.ArticleContentAdapter

/**
 * Header whose image fills the page, with the texts, the issue logo and an arrow over it; they keep
 * their colours in every display mode.
 */
class FullHeightHeaderHolder(view: View) : ArticleContentAdapter.ContentViewHolder(view) {

	companion object {
		private val TAG = FullHeightHeaderHolder::class.java.simpleName
	}

	private val binding = ArticleNativeHeaderFullHeightBinding.bind(view)

	override fun bind(model: ArticleContentAdapter.ContentItem) {
		if (model !is ArticleNativeHeaderModel) {
			Log.d(TAG, "onModelBound: model wrong type $model")
			return
		}

		binding.articleHeaderWithoutImage.setModel(model)
		bindPrimeImage(binding.primeImage, model)
		// Visibility follows whether issueLogo is non-null, and Glide loads the logo only in that
		// case.
		binding.logoImage.updateVisibility(model.issueLogo != null)
		model.issueLogo?.let { Glide.with(binding.logoImage).load(it).into(binding.logoImage) }
	}

	override fun refresh(model: ArticleContentAdapter.ContentItem) = Unit
}
