/*
 * Fills an article header's title, subtitle, surtitle, rubric and combined reading-time/author
 * line from an ArticleNativeHeaderModel. It also recolours those views for a DisplayMode. setModel
 * hands each field to its own setter, and each setter writes the text and toggles its view's
 * visibility, so the view can be rebound. applyDisplayMode sets only colours and is independent of
 * setModel, so either may be called first or again.
 */
package com.evdarix.onereader.feature.article.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.parseAsHtml
import app.layout.ArticleHeaderTextsBinding
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import theme.DisplayModeColors

class ArticleHeaderTextsView @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

	var binding: ArticleHeaderTextsBinding

	init {
		// The two-argument inflate passes this view as parent, so the layout's views become
		// children of this ConstraintLayout.
		binding = ArticleHeaderTextsBinding.inflate(LayoutInflater.from(context), this)
	}

	private fun setSubtitle(subtitle: String?) {
		with(binding) {
			subtitleText.text = subtitle?.trim()?.parseAsHtml()
			// Visibility is tested on the untrimmed string, so a whitespace-only subtitle stays
			// shown with empty text.
			if ((subtitle ?: "").isNotEmpty()) subtitleText.show() else subtitleText.hide()
		}
	}

	private fun setSurtitle(surtitle: String?) {
		with(binding) {
			surtitleText.text = surtitle?.trim()?.parseAsHtml()
			if ((surtitle ?: "").isNotEmpty()) surtitleText.show() else surtitleText.hide()
		}
	}

	private fun setTag(tag: String?) {
		with(binding) {
			// The rubric is set verbatim, without trimming or HTML parsing.
			rubricText.text = tag
			if ((tag ?: "").isNotEmpty()) rubricText.show() else rubricText.hide()
		}
	}

	private fun setTitle(title: String?) {
		with(binding) {
			titleText.text = title?.trim()?.parseAsHtml()
			if ((title ?: "").isNotEmpty()) titleText.show() else titleText.hide()
		}
	}

	fun applyDisplayMode(displayMode: DisplayMode) {
		with(binding) {
			// The same colour drives both the text colour and the icon tint, so the reading time
			// and its icon match.
			val timeAndAuthorColor = DisplayModeColors.timeAndAuthorColor(displayMode)
			rubricText.setTextColor(ContextCompat.getColor(context, DisplayModeColors.rubricTextColor(displayMode)))
			// The DisplayModeColors values are resource ids, resolved here against this view's
			// context, both as plain colours and as tint state lists.
			rubricText.backgroundTintList = ContextCompat.getColorStateList(context, DisplayModeColors.rubricBackgroundTint(displayMode))
			timeAndAuthorText.setTextColor(ContextCompat.getColor(context, timeAndAuthorColor))
			timeIcon.imageTintList = ContextCompat.getColorStateList(context, timeAndAuthorColor)
			subtitleText.setTextColor(ContextCompat.getColor(context, DisplayModeColors.subtitleColor(displayMode)))
			surtitleText.setTextColor(ContextCompat.getColor(context, DisplayModeColors.surtitleColor(displayMode)))
			titleText.setTextColor(ContextCompat.getColor(context, DisplayModeColors.titleColor(displayMode)))
		}
	}

	@SuppressLint("SetTextI18n")
	fun updateTimeAndAuthor(readingTime: String?, author: String?) {
		with(binding) {
			when {
				// Branch order matters: the readingTime branch implies an author is present, and
				// else means both are present.
				readingTime.isNullOrEmpty() && author.isNullOrEmpty() -> {
					timeAndAuthorGroup.hide()
					timeAndAuthorText.text = null
					authorTextInvisible.hide()
				}
				author.isNullOrEmpty() -> {
					authorTextInvisible.show()
					timeAndAuthorGroup.show()
					timeIcon.show()
					timeAndAuthorText.text = "    " + context.getString(R.string.or_reading_time, readingTime)
				}
				// With an author only, the time icon is hidden and the text has no leading spaces.
				readingTime.isNullOrEmpty() -> {
					timeAndAuthorGroup.show()
					authorTextInvisible.show()
					timeIcon.hide()
					timeAndAuthorText.text = author
				}
				else -> {
					timeAndAuthorGroup.show()
					authorTextInvisible.show()
					// For example, readingTime "5 min" and author "X" give four spaces, then
					// or_reading_time formatted with "5 min", then " · X".
					timeAndAuthorText.text = "    " + context.getString(R.string.or_reading_time, readingTime) + " " + "·" + " " + author
				}
			}
		}
	}

	/**
	 * Colours are not applied here; applyDisplayMode must be called separately.
	 */
	fun setModel(model: ArticleNativeHeaderModel) {
		setTitle(model.title)
		setSubtitle(model.subtitle)
		setSurtitle(model.surtitle)
		setTag(model.rubric)
		updateTimeAndAuthor(model.readingTime, model.author)
	}
}
