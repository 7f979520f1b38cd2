/*
 * Fills a header with the image at one side. bind sets the texts, the image and the HTML caption.
 * Unlike the full- and half-height headers, refresh recolours the header and caption for the
 * display mode.
 */
package app.viewholder

import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.parseAsHtml
import app.layout.ArticleNativeHeaderHalfWidthBinding
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.utils.updateVisibility
import reader.articles.ArticleContentAdapter
import theme.DisplayModeColors

/**
 * Header with the image beside the texts, and the image caption under the image.
 */
class HalfWidthHeaderHolder(view: View) : ArticleContentAdapter.ContentViewHolder(view) {

	companion object {
		private val TAG = HalfWidthHeaderHolder::class.java.simpleName
	}

	private val binding = ArticleNativeHeaderHalfWidthBinding.bind(view)

	override fun bind(model: ArticleContentAdapter.ContentItem) {
		if (model !is ArticleNativeHeaderModel) {
			Log.d(TAG, "onModelBound: model wrong type $model")
			return
		}

		binding.articleHeader.setModel(model)
		bindPrimeImage(binding.primeImage, model)
		val caption = model.imageContent?.caption
		// The caption is set even when absent, so a recycled view drops the previous caption;
		// updateVisibility then gets whether it has non-blank text.
		binding.captionText.text = caption?.parseAsHtml()
		binding.captionText.updateVisibility(!caption.isNullOrBlank())
	}

	override fun refresh(model: ArticleContentAdapter.ContentItem) {
		binding.articleHeader.applyDisplayMode(model.displayMode)
		// subtitleColor gives a colour resource, resolved against the item's context.
		binding.captionText.setTextColor(ContextCompat.getColor(itemView.context, DisplayModeColors.subtitleColor(model.displayMode)))
	}
}
