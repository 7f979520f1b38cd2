/*
 * Shows one text model as a drop-cap paragraph. bind sets the text and refresh applies the model's
 * style.
 */
package app.viewholder

import android.util.Log
import android.view.View
import androidx.core.text.HtmlCompat
import app.layout.DropCapBinding
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import reader.articles.ArticleContentAdapter

class DropCapHolder(view: View) : ArticleContentAdapter.ContentViewHolder(view) {

	companion object {
		private val TAG = DropCapHolder::class.java.simpleName
	}

	private val binding = DropCapBinding.bind(view)

	override fun bind(model: ArticleContentAdapter.ContentItem) {
		// Other model types are logged and skipped, leaving the view as it was.
		if (model !is ArticleNativeTextModel) {
			Log.d(TAG, "onModelBound: model wrong type $model")
			return
		}

		// The HTML is parsed in legacy mode and trimmed at both ends before it reaches the
		// drop-cap view.
		binding.dropCapText.setDropCapText(HtmlCompat.fromHtml(model.content, HtmlCompat.FROM_HTML_MODE_LEGACY).trim())
	}

	override fun refresh(model: ArticleContentAdapter.ContentItem) {
		with(binding.dropCapText) {
			// Null multipliers or a null listener leave the current setting in place; the display
			// mode is applied every time.
			model.lineSpacingMultiplier?.let { setLineSpacingMultiplier(it) }
			model.textSizeMultiplier?.let { setTextSizeMultiplier(it) }
			model.onToggleNavListener?.let { setClickListener(it) }
			applyDisplayMode(model.displayMode)
		}
	}
}
