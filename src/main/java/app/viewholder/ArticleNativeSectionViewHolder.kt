/*
 * Renders a section model as a nested vertical list of its own content items inside the outer
 * article list, and colors the separator and list background by display mode. bind attaches a
 * fresh layout manager and this holder's adapter, submits the items and then calls refresh.
 * refresh submits the items again and reapplies both colors, so it alone is enough when only the
 * reading settings change.
 */
package app.viewholder

import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import reader.articles.ArticleContentAdapter
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.feature.article.model.ArticleNativeSectionModel
import app.layout.ArticleNativeSectionBinding

class ArticleNativeSectionViewHolder(view: View) : ArticleContentAdapter.ContentViewHolder(view) {

	companion object {
		private val TAG = ArticleNativeSectionViewHolder::class.java.simpleName
	}

	private val binding: ArticleNativeSectionBinding = ArticleNativeSectionBinding.bind(view)
	/**
	 * Created on the first bind and kept for the holder's lifetime, so binding another section
	 * replaces the list shown, not the adapter.
	 */
	private val adapter: ArticleContentAdapter by lazy { ArticleContentAdapter() }

	override fun bind(model: ArticleContentAdapter.ContentItem) {
		if (model !is ArticleNativeSectionModel) {
			Log.d(TAG, "onModelBound: model wrong type $model")
			return
		}

		// A new layout manager is created on every bind; a prefetch count of 4 lets the nested
		// list lay out its first rows before the section scrolls into view.
		binding.articleNativeSectionRecycler.layoutManager = LinearLayoutManager(binding.root.context)
		(binding.articleNativeSectionRecycler.layoutManager as LinearLayoutManager).initialPrefetchItemCount = 4

		binding.articleNativeSectionRecycler.adapter = adapter
		adapter.submitList(model.items)

		refresh(model)
	}

	override fun refresh(model: ArticleContentAdapter.ContentItem) {
		if (model !is ArticleNativeSectionModel) {
			Log.d(TAG, "onModelUpdated: model wrong type $model")
			return
		}

		adapter.submitList(model.items)

		binding.separator.setBackgroundColor(
			ContextCompat.getColor(
				itemView.context,
				when(model.displayMode) {
					// Each display mode picks its own separator color; AUTO takes the resource
					// without a dark or light suffix.
					DisplayMode.DARK -> R.color.or_article_note_separator_dark
					DisplayMode.LIGHT -> R.color.or_article_note_separator_light
					DisplayMode.AUTO -> R.color.or_article_note_separator
				}
			)
		)

		binding.articleNativeSectionRecycler.setBackgroundColor(
			ContextCompat.getColor(
				itemView.context,
				when(model.displayMode) {
					// The list background follows the same three-way choice as the separator
					// above.
					DisplayMode.DARK -> R.color.or_article_section_bg_dark
					DisplayMode.LIGHT -> R.color.or_article_section_bg_light
					DisplayMode.AUTO -> R.color.or_article_section_bg
				}
			)
		)
	}
}
