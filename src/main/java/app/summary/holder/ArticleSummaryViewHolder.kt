/*
 * Binds one article entry of a summary list to its row, with theme colors applied in applyTheme
 * and content in onModelBound. onModelBound fills the rubric, title, subtitle, bookmark, reading
 * time and click action from an ArticleModel. It then caps the subtitle's lines once the layout is
 * known, so title and subtitle share at most three lines. When the model supplies an image loader,
 * the loader gets a BitmapRequest wrapping ArticleImageListener, which loads the returned string
 * with Glide into the row's image view. The request is kept in imageRequest so onRecycled can
 * cancel it before the row is reused.
 */
package app.summary.holder

import android.content.Context
import android.graphics.PorterDuff
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evdarix.onereader.R
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import listing.SummaryArticleAdapter
import logging.ReaderLog
import models.ArticleModel
import assets.BitmapRequest
import theme.ThemeColors
import transformation.AvatarTransformation

internal class ArticleSummaryViewHolder(
    val view: View
) : SummaryArticleAdapter.BaseViewHolder(view) {

    /**
     * Each view is looked up lazily on first access, so findViewById runs once per holder and not
     * on every bind.
     */
    private val articleTitle: TextView by lazy { view.findViewById(R.id.article_title) }
    private val articleSubtitle: TextView by lazy { view.findViewById(R.id.article_subtitle) }
    private val rubricTextView: TextView by lazy { view.findViewById(R.id.article_rubric_text_view) }
    private val readingTimeIcon: ImageView by lazy { view.findViewById(R.id.reading_time_image) }
    private val readingTimeText: TextView by lazy { view.findViewById(R.id.reading_time_text) }
    private val bookmarkImage: ImageView by lazy { view.findViewById(R.id.bookmark_image) }
    private val articleImage: ImageView by lazy { view.findViewById(R.id.article_image) }
    private val readingGroup: Group by lazy { view.findViewById(R.id.reading_group) }
    private val separator: View by lazy { view.findViewById(R.id.separator) }

    /**
     * Holds the request started by the latest bind so onRecycled can cancel it; it stays null when
     * the model had no image loader, and is cleared after recycling.
     */
    private var imageRequest: BitmapRequest<String>? = null

    override fun applyTheme(model: SummaryArticleAdapter.ItemModel) {
        val context = itemView.context
        val displayMode = model.displayMode
        separator.setBackgroundColor(ThemeColors.getColorThemeSeparator(model.displayMode, context))
        articleTitle.setTextColor(ThemeColors.getColorThemeTitleText(displayMode, context))
        articleSubtitle.setTextColor(ThemeColors.getColorThemeSubtitleText(displayMode, context))
        rubricTextView.setTextColor(ThemeColors.getColorThemeRubricText(displayMode, context))
        rubricTextView.backgroundTintList = ThemeColors.getColorThemeRubricBackground(displayMode, context)
        // SRC_OVER draws the tint over the rubric's background drawable, where the default tint
        // mode, SRC_IN, would replace its colors inside the shape.
        rubricTextView.backgroundTintMode = PorterDuff.Mode.SRC_OVER

        // The reading time icon and its text share this one tint.
        val tint = ThemeColors.getColorThemeReadingTimeTint(displayMode, context)
        ImageViewCompat.setImageTintList(readingTimeIcon, tint)
        readingTimeText.setTextColor(tint)

        ImageViewCompat.setImageTintList(bookmarkImage, ThemeColors.getColorThemeBookmarkIconTint(displayMode, context))
    }

    override fun onModelBound(model: SummaryArticleAdapter.ItemModel) {
        // Only ArticleModel is bound; any other model is logged and the views keep whatever the
        // previous bind set.
        if (model !is ArticleModel) {
            Log.e(ReaderLog.getTag(), "onModelBound: model wrong type $model")
            return
        }

        val context = itemView.context

        separator.visibility = if (model.hasSeparator()) View.VISIBLE else View.GONE

        rubricTextView.text = model.getRubric()

        articleTitle.text = model.getTitle()
        articleSubtitle.text = model.getSubtitle()

        // calculate the number of lines of the subtitle depending on the title
        // title and subtitle share at most 3 lines
        articleTitle.post {
            // Running inside post lets the title's lineCount reflect its new text. If the subtitle
            // has no valid layout yet, a listener waits for its next layout pass instead.
            if (ViewCompat.isLaidOut(articleSubtitle) && !articleSubtitle.isLayoutRequested) {

                if (articleSubtitle.height != 0) {
                    // Example: a 120 px subtitle with 40 px lines gives 3 lines; a two-line title
                    // gives delta 1, so the subtitle is capped at 1 line.
                    val lines = articleSubtitle.height / articleSubtitle.lineHeight
                    val delta = 3 - articleTitle.lineCount
                    articleSubtitle.maxLines = if (lines > delta) delta else lines
                }
            } else {
                articleSubtitle.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself first, so it acts once per bind and does not
                        // pile up across rebinds of a reused row.
                        v.removeOnLayoutChangeListener(this)

                        // A zero height would give zero lines, so the cap is skipped and maxLines
                        // keeps its previous value.
                        if (articleSubtitle.height != 0) {
                            val lines = articleSubtitle.height / articleSubtitle.lineHeight
                            val delta = 3 - articleTitle.lineCount
                            articleSubtitle.maxLines = if (lines > delta) delta else lines
                        }
                    }
                })
            }
        }

        // A null bookmark state hides the icon altogether, which is different from showing the
        // empty icon for false.
        val bookmarkIcon = when (model.getBookmarked()) {
            true -> R.drawable.ic_or_bookmark_filled
            false -> R.drawable.ic_or_bookmark_empty
            null -> null
        }
        if (bookmarkIcon != null) {
            bookmarkImage.show()
            bookmarkImage.setImageResource(bookmarkIcon)
            // The bookmark action is read from the model only at click time, so a null action
            // makes the tap do nothing.
            bookmarkImage.setOnClickListener { model.getBookmarkInvoke()?.invoke() }
        } else {
            bookmarkImage.hide()
        }

        // The group shows or hides the reading time icon and text together.
        if (model.getReadingTime() != null) {
            readingTimeText.text =
                itemView.context.getString(R.string.or_reading_time, model.getReadingTime())
            readingGroup.show()
        } else {
            readingGroup.hide()
        }

        val articleImageLoader = model.getArticleImageLoader()
        if (articleImageLoader != null) {
            articleImage.show()
            // set the place holder
            val articleImagePlaceHolder =
                if (model.getType() == SummaryArticleAdapter.ItemType.ARTICLE_BIG_IMAGE) {
                    R.drawable.or_summary_big_article_holder
                } else {
                    R.drawable.or_summary_article_holder
                }
            // The placeholder is chosen by item type and is also passed to the listener, so Glide
            // shows the same image while it loads.
            articleImage.setImageResource(articleImagePlaceHolder)

            // load the image
            val transformation: BitmapTransformation =
                if (model.isAvatarMedia()) AvatarTransformation() else CenterCrop()
            val roundedCorners = RoundedCorners(
                context.resources.getDimensionPixelOffset(R.dimen.mini_summary_icon_rounded_corners)
            )
            val request = BitmapRequest<String>(
                ArticleImageListener(context, articleImagePlaceHolder, transformation, roundedCorners, this)
            )
            // The loader delivers its result through ArticleImageListener. The request is stored
            // only after this call returns.
            articleImageLoader.invoke(context, request)
            imageRequest = request
        } else {
            articleImage.hide()
        }

        val clickInvoke = model.getClickInvoke()
        if (clickInvoke != null) {
            itemView.setOnClickListener { clickInvoke.invoke() }
        } else {
            // Clearing the listener stops a reused row from keeping the previous model's click
            // action.
            itemView.setOnClickListener(null)
        }
    }

    override fun onRecycled() {
        super.onRecycled()
        // Cancelling stops a late result from loading an old image into a row that now shows
        // another article.
        imageRequest?.cancel()
        imageRequest = null
    }

    /**
     * Keeps the holder itself so it can reach the holder's private articleImage when a result
     * arrives.
     */
    class ArticleImageListener(
        private val context: Context,
        private val placeholder: Int,
        private val transformation: BitmapTransformation,
        private val roundedCorners: RoundedCorners,
        private val holder: ArticleSummaryViewHolder
    ) : BaseListener<String> {
        /**
         * Glide treats the result string as the image source and applies the chosen transformation
         * first, then the rounded corners.
         */
        override fun onSuccessListener(result: String) {
            super.onSuccessListener(result)
            Glide.with(context)
                .load(result)
                .placeholder(placeholder)
                .transform(transformation, roundedCorners)
                .into(holder.articleImage)
        }

        /**
         * On failure it only defers to BaseListener, and the image view keeps the placeholder set
         * in onModelBound.
         */
        override fun onFailure(e: Throwable) {
            super.onFailure(e)
        }
    }
}
