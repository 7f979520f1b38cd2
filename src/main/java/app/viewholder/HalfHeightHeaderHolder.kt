/*
 * Fills a header whose texts sit over the image, and holds bindPrimeImage, which the other image
 * headers also use. bind only sets the texts and the image, and refresh is empty.
 */
package app.viewholder

import android.util.Log
import android.view.View
import android.widget.ImageView
import app.layout.ArticleNativeHeaderHalfHeightBinding
import com.bumptech.glide.Glide
import com.evdarix.onereader.data.getImageUrl
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import reader.articles.ArticleContentAdapter

/**
 * Header with its texts laid over the lower part of the image; they keep their colours in every
 * display mode.
 */
class HalfHeightHeaderHolder(view: View) : ArticleContentAdapter.ContentViewHolder(view) {

	companion object {
		private val TAG = HalfHeightHeaderHolder::class.java.simpleName
	}

	private val binding = ArticleNativeHeaderHalfHeightBinding.bind(view)

	override fun bind(model: ArticleContentAdapter.ContentItem) {
		if (model !is ArticleNativeHeaderModel) {
			Log.d(TAG, "onModelBound: model wrong type $model")
			return
		}

		binding.articleHeader.setModel(model)
		bindPrimeImage(binding.primeImage, model)
	}

	override fun refresh(model: ArticleContentAdapter.ContentItem) = Unit
}

/**
 * Loads the header image; a click on it reports the image view and its url.
 */
internal fun bindPrimeImage(primeImage: ImageView, model: ArticleNativeHeaderModel) {
	// This is null when the model has no image content, and Glide is still asked to load it.
	val url = model.imageContent?.getImageUrl()
	Glide.with(primeImage).load(url).into(primeImage)
	// The listener is replaced on each bind so that a recycled view reports the current model;
	// with no url or no model listener, a click does nothing.
	primeImage.setOnClickListener { url?.let { model.onClickListener?.invoke(primeImage, it) } }
}
