/*
 * Shows one inline article image with its optional caption. bind loads the image with Glide, makes
 * a click report the view and url to the model, and fills the caption from HTML. refresh then
 * sizes and colours only the caption.
 */
package app.viewholder

import android.util.Log
import android.view.View
import androidx.core.text.parseAsHtml
import app.layout.ArticleImageBinding
import com.bumptech.glide.Glide
import com.evdarix.onereader.data.getImageUrl
import com.evdarix.onereader.feature.article.model.ArticleNativeImageModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import reader.articles.ArticleContentAdapter

class ImageHolder(view: View) : ArticleContentAdapter.ContentViewHolder(view) {

	companion object {
		private val TAG = ImageHolder::class.java.simpleName
	}

	private val binding = ArticleImageBinding.bind(view)

	override fun bind(model: ArticleContentAdapter.ContentItem) {
		if (model !is ArticleNativeImageModel) {
			Log.d(TAG, "onModelBound: model wrong type $model")
			return
		}

		val url = model.imageContent.getImageUrl()
		Glide.with(binding.articleImage).load(url).into(binding.articleImage)
		binding.articleImage.setOnClickListener { model.onClickListener?.invoke(binding.articleImage, url) }

		val caption = model.imageContent.caption
		// A null or blank caption calls hide without clearing the old text.
		if (caption.isNullOrBlank()) {
			binding.imageCaption.hide()
		} else {
			binding.imageCaption.text = caption.parseAsHtml()
			binding.imageCaption.show()
		}
	}

	override fun refresh(model: ArticleContentAdapter.ContentItem) {
		with(binding.imageCaption) {
			// A null multiplier keeps the current size.
			model.textSizeMultiplier?.let { setTextSizeMultiplier(it) }
			applyDisplayMode(model.displayMode)
		}
	}
}
