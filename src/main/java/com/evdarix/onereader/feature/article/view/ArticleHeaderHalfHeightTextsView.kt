/*
 * Fills an article header's title, subtitle, surtitle, rubric and combined reading-time/author
 * line from an ArticleNativeHeaderModel. setModel hands each field to its own setter. Each setter
 * both writes the text and toggles its view's visibility, so calling setModel again on a reused
 * view overwrites the earlier state. updateTimeAndAuthor is public and can also be called on its
 * own.
 */
package com.evdarix.onereader.feature.article.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.parseAsHtml
import app.layout.ArticleHeaderBinding
import com.evdarix.onereader.R
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show

class ArticleHeaderHalfHeightTextsView @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

	var binding: ArticleHeaderBinding

	init {
		// The two-argument inflate passes this view as parent, so the layout's views become
		// children of this ConstraintLayout.
		binding = ArticleHeaderBinding.inflate(LayoutInflater.from(context), this)
	}

	private fun setSubtitle(subtitle: String?) {
		with(binding) {
			articleHeaderSubtitle.text = subtitle?.trim()?.parseAsHtml()
			// Visibility is tested on the untrimmed string, so a whitespace-only subtitle stays
			// shown even though its text trims to empty.
			if ((subtitle ?: "").isNotEmpty()) articleHeaderSubtitle.show() else articleHeaderSubtitle.hide()
		}
	}

	private fun setSurtitle(surtitle: String?) {
		with(binding) {
			articleHeaderSurtitle.text = surtitle?.trim()?.parseAsHtml()
			if ((surtitle ?: "").isNotEmpty()) articleHeaderSurtitle.show() else articleHeaderSurtitle.hide()
		}
	}

	private fun setTag(tag: String?) {
		with(binding) {
			// The rubric is set as given, without the trimming or HTML parsing the other fields
			// get.
			articleHeaderRubric.text = tag
			if ((tag ?: "").isNotEmpty()) articleHeaderRubric.show() else articleHeaderRubric.hide()
		}
	}

	private fun setTitle(title: String?) {
		with(binding) {
			articleHeaderTitle.text = title?.trim()?.parseAsHtml()
			if ((title ?: "").isNotEmpty()) articleHeaderTitle.show() else articleHeaderTitle.hide()
		}
	}

	@SuppressLint("SetTextI18n")
	fun updateTimeAndAuthor(readingTime: String?, author: String?) {
		with(binding) {
			when {
				// Branch order matters: reaching the readingTime branch implies an author is
				// present, and else means both values are present.
				readingTime.isNullOrEmpty() && author.isNullOrEmpty() -> {
					articleHeaderTimeAndAuthorGroup.hide()
					articleHeaderTimeAndAuthorText.text = null
					articleHeaderAuthorTextInvisible.hide()
				}
				author.isNullOrEmpty() -> {
					articleHeaderAuthorTextInvisible.show()
					articleHeaderTimeAndAuthorGroup.show()
					articleHeaderTimeIcon.show()
					articleHeaderTimeAndAuthorText.text = "    " + context.getString(R.string.or_reading_time, readingTime)
				}
				readingTime.isNullOrEmpty() -> {
					articleHeaderTimeAndAuthorGroup.show()
					articleHeaderAuthorTextInvisible.show()
					articleHeaderTimeIcon.hide()
					articleHeaderTimeAndAuthorText.text = author
				}
				else -> {
					articleHeaderTimeAndAuthorGroup.show()
					articleHeaderAuthorTextInvisible.show()
					// For example, readingTime "5 min" and author "X" give four spaces, then
					// or_reading_time formatted with "5 min", then " · X".
					articleHeaderTimeAndAuthorText.text = "    " + context.getString(R.string.or_reading_time, readingTime) + " " + "·" + " " + author
				}
			}
		}
	}

	fun setModel(model: ArticleNativeHeaderModel) {
		setTitle(model.title)
		setSubtitle(model.subtitle)
		setSurtitle(model.surtitle)
		setTag(model.rubric)
		updateTimeAndAuthor(model.readingTime, model.author)
	}
}
