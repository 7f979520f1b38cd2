/*
 * Shows one HTML text block of an article in a custom text view, hiding the view when the content
 * is blank. bind parses the HTML and then calls refresh. refresh applies only the reading
 * settings: line spacing, text size, the tap listener and display mode. Settings changes can
 * therefore be pushed without parsing the HTML again.
 */
package app.viewholder

import android.util.Log
import android.view.View
import androidx.core.text.HtmlCompat
import reader.articles.ArticleContentAdapter
import com.evdarix.onereader.R
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import com.evdarix.onereader.feature.base.view.OrTextView
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import db.TextUtils

open class ArticleNativeTextViewHolder(view: View) : ArticleContentAdapter.ContentViewHolder(view) {

	companion object {
		private val TAG = ArticleNativeTextViewHolder::class.java.simpleName
	}

	private val articleNativeText: OrTextView by lazy { itemView.findViewById<OrTextView>(R.id.article_native_text) }

	override fun bind(model: ArticleContentAdapter.ContentItem) {
		if (model !is ArticleNativeTextModel) {
			Log.d(TAG, "onModelUpdated: model wrong type $model")
			return
		}

		if (TextUtils.isBlank(model.content)) {
			articleNativeText.hide()
		} else {
			// Legacy mode separates block elements with blank lines; no image getter or tag
			// handler is passed.
			val text = HtmlCompat.fromHtml(model.content, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
			articleNativeText.text = text
			articleNativeText.show()
		}

		refresh(model)
	}

	override fun refresh(model: ArticleContentAdapter.ContentItem) {
		if (model !is ArticleNativeTextModel) {
			Log.d(TAG, "onModelUpdated: model wrong type $model")
			return
		}

		with(articleNativeText) {
			// A null multiplier leaves the view's current value in place instead of resetting it.
			model.lineSpacingMultiplier?.let { lineSpacing -> setLineSpacingMultiplier(lineSpacing) }
			model.textSizeMultiplier?.let { textSize -> setTextSizeMultiplier(textSize) }
			model.onToggleNavListener?.let { this.setClickListener(it) }
			// Display mode is applied last, after size and spacing.
			this.applyDisplayMode(model.displayMode)
		}
	}
}
