/*
 * Shows the cover and a description line of the issue an article belongs to, and routes taps on it
 * to the model's click callback. bind sets the listeners, starts the cover load through Glide,
 * then builds the description from the issue number, page and release date. refresh only reapplies
 * the display mode to the description text.
 */
package app.viewholder

import android.util.Log
import android.view.View
import reader.articles.ArticleContentAdapter
import com.bumptech.glide.Glide
import com.evdarix.onereader.R
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import app.layout.IssueCoverBinding
import java.text.SimpleDateFormat
import java.util.Locale

open class ArticleParentIssueViewHolder(view: View) : ArticleContentAdapter.ContentViewHolder(view) {

	companion object {
		private val TAG = ArticleParentIssueViewHolder::class.java.simpleName
	}

	private val binding: IssueCoverBinding = IssueCoverBinding.bind(view)

	override fun bind(model: ArticleContentAdapter.ContentItem) {
		if (model !is ArticleParentIssueModel) {
			Log.d(TAG, "onModelUpdated: model wrong type $model")
			return
		}

		// Every clickable part reports the whole issue container as the clicked view
		binding.parentConstraint.setOnClickListener { model.onClickListener?.invoke(binding.parentConstraint, model) }

		// openIssue is nullable in the binding, so the safe call skips it in any layout variant
		// without that view.
		binding.openIssue?.setOnClickListener { model.onClickListener?.invoke(binding.parentConstraint, model) }

		binding.issueDescription.setOnClickListener { model.onClickListener?.invoke(binding.parentConstraint, model) }

		Glide.with(binding.coverImage).load(model.coverUrl).into(binding.coverImage)

		refresh(model)

		// The pattern gives the full weekday, day, full month name and four-digit year in the
		// device locale. A missing date becomes an empty string, so the format argument is never
		// null.
		val formattedDate = model.releaseDate?.let {
			SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault()).format(it)
		} ?: ""

		// The page number is passed as a string, so the resource's placeholder for it must take a
		// string argument.
		binding.issueDescription.text = itemView.context.getString(
			R.string.or_parent_issue_detail, model.number, model.page.toString(), formattedDate
		)
	}

	override fun refresh(model: ArticleContentAdapter.ContentItem) {
		if (model !is ArticleParentIssueModel) {
			Log.d(TAG, "onModelUpdated: model wrong type $model")
			return
		}

		binding.issueDescription.applyDisplayMode(model.displayMode)
	}
}
