/*
 * Renders the "next article" card at the end of an article's content list. bind connects every
 * tappable child to one listener, loads or hides the cover, fills in the title and reading time,
 * and calls refresh. refresh only changes the tints and the separator color for the model's
 * display mode, so it can run again after a mode change without reloading the image. Both methods
 * log and skip models of any other type.
 */
package app.viewholder

import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import app.image.CoverTransformation
import app.layout.NextArticleBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.getImageUrl
import com.evdarix.onereader.feature.article.model.NextArticleModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import reader.articles.ArticleContentAdapter.ContentItem
import reader.articles.ArticleContentAdapter.ContentViewHolder

open class NextArticleViewHolder(view: View) : ContentViewHolder(view) {

    companion object {
        private val TAG = NextArticleViewHolder::class.java.simpleName

        /**
         * Whichever child was tapped, the model's callback receives the next button and the model.
         * Nothing happens when the model has no callback.
         */
        private fun handleClick(model: ContentItem, holder: NextArticleViewHolder, view: View) {
            model.onClickListener?.invoke(holder.binding.nextButton, model)
        }
    }

    private val binding = NextArticleBinding.bind(view)

    override fun bind(model: ContentItem) {
        if (model !is NextArticleModel) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }

        // All the card's children share this one listener, so a tap anywhere on the card behaves
        // the same way.
        val clickListener = View.OnClickListener { handleClick(model, this, it) }

        binding.nextArticleContainer.setOnClickListener(clickListener)
        binding.articleTitle.setOnClickListener(clickListener)
        binding.coverImage.setOnClickListener(clickListener)
        binding.nextButton.setOnClickListener(clickListener)
        binding.nextArticleLabel.setOnClickListener(clickListener)
        binding.readingTimeText.setOnClickListener(clickListener)

        // The corner radius is read from a dimension resource in pixels and is applied after the
        // cover transformation.
        val corners = RoundedCorners(itemView.context.resources.getDimensionPixelOffset(R.dimen.mini_summary_icon_rounded_corners))

        // The cover is loaded with both memory and disk caching turned off, so each bind fetches
        // it again. With no image content, the cover is hidden and the separator is shown in its
        // place.
        model.imageContent?.let { content ->
            Glide.with(binding.coverImage)
                .load(content.getImageUrl())
                .transform(CoverTransformation(), corners)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(binding.coverImage)

            binding.nextSeparator.hide()
            binding.coverImage.show()
        } ?: run {
            binding.coverImage.hide()
            binding.nextSeparator.show()
        }

        // bind applies the display-mode colors itself, so a first bind needs no separate refresh
        // call.
        refresh(model)

        if (model.title != null) {
            binding.articleTitle.show()
            binding.articleTitle.text = model.title
        } else {
            binding.articleTitle.hide()
        }

        // The reading time is formatted into a string resource. When it is absent, the whole
        // reading-time group is hidden.
        if (model.readingTime != null) {
            binding.readingTimeGroup.show()
            binding.readingTimeText.text = itemView.context.getString(R.string.or_reading_time, model.readingTime)
        } else {
            binding.readingTimeGroup.hide()
        }
    }

    override fun refresh(model: ContentItem) {
        if (model !is NextArticleModel) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }

        binding.articleTitle.applyDisplayMode(model.displayMode)
        binding.readingTimeText.applyDisplayMode(model.displayMode)
        binding.nextArticleLabel.applyDisplayMode(model.displayMode)

        val readingTimeTint: ColorStateList?
        val titleTint: Int
        val separatorColor: Int

        // LIGHT and DARK each pick their own color resources, and any other mode falls back to the
        // default set.
        when (model.displayMode) {
            DisplayMode.LIGHT -> {
                readingTimeTint = ContextCompat.getColorStateList(itemView.context, R.color.or_next_article_reading_time_color_light)
                titleTint = ContextCompat.getColor(itemView.context, R.color.or_article_next_article_title_light)
                separatorColor = ContextCompat.getColor(itemView.context, R.color.or_article_next_article_separator_light)
            }

            DisplayMode.DARK -> {
                readingTimeTint = ContextCompat.getColorStateList(itemView.context, R.color.or_next_article_reading_time_color_dark)
                titleTint = ContextCompat.getColor(itemView.context, R.color.or_article_next_article_title_dark)
                separatorColor = ContextCompat.getColor(itemView.context, R.color.or_article_next_article_separator_dark)
            }

            else -> {
                readingTimeTint = ContextCompat.getColorStateList(itemView.context, R.color.or_next_article_reading_time_color)
                titleTint = ContextCompat.getColor(itemView.context, R.color.or_article_next_article_title)
                separatorColor = ContextCompat.getColor(itemView.context, R.color.or_article_next_article_separator)
            }
        }

        binding.readingTimeIcon.imageTintList = readingTimeTint
        binding.nextSeparator.setBackgroundColor(separatorColor)
        // The next button's tint reuses the title color, wrapped as a single-state color list.
        binding.nextButton.imageTintList = ColorStateList.valueOf(titleTint)
    }
}
