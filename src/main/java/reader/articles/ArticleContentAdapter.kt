/*
 * Shows an article's body in a RecyclerView as a list of typed blocks such as headers, paragraphs,
 * quotes, images and a link to the next article. Each ContentItem carries a ContentType, and the
 * type's ordinal is used as the RecyclerView view type. onCreateViewHolder turns that number back
 * into the enum through the cached contentTypes array and inflates the matching layout, and
 * onBindViewHolder passes the item to the holder's bindAndObserve. Items arrive through
 * ListAdapter and are diffed by equality, and a holder gets onRecycle when RecyclerView recycles
 * it.
 */
package reader.articles

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.viewholder.ArticleNativeSectionViewHolder
import app.viewholder.ArticleNativeTextViewHolder
import app.viewholder.ArticleParentIssueViewHolder
import app.viewholder.DropCapHolder
import app.viewholder.EmptyViewHolder
import app.viewholder.FullHeightHeaderHolder
import app.viewholder.HalfHeightHeaderHolder
import app.viewholder.HalfWidthHeaderHolder
import app.viewholder.ImageHolder
import app.viewholder.NextArticleViewHolder
import app.viewholder.NoImageHeaderHolder
import app.viewholder.NoteHolder
import app.viewholder.QuoteHolder
import com.evdarix.onereader.R
import com.evdarix.onereader.utils.inflate
import reader.model.AlertModel
import reader.ui.ModelViewHolder

/**
 * Adapter used to list articles content
 */
class ArticleContentAdapter
    : ListAdapter<ArticleContentAdapter.ContentItem, ArticleContentAdapter.ContentViewHolder>(ContentDiffCallback()) {
    companion object {
        /**
         * values() builds a new array on every call, so it is cached once here. Index n holds the
         * constant whose ordinal is n, which makes this array the inverse of getItemViewType.
         */
        val contentTypes = ArticleContentAdapter.ContentType.values()
    }

    // Constant order sets the view type numbers. Both directions of the mapping come from this
    // enum, so reordering is consistent. A new constant needs its own branch in
    // onCreateViewHolder, because that when must cover every constant.
    enum class ContentType {
        IMAGE, FULL_HEIGHT_HEADER, HALF_HEIGHT_HEADER, NO_IMAGE_HEADER, HALF_WIDTH_HEADER,
        PARAGRAPH, NOTE, INTER_TITLE, SECTION, HEADING, QUESTION, ANSWER, QUOTE, QUOTE_AUTHOR,
        SUB_THEME, DROP_CAP, CAPTION, PARENT_ISSUE, NEXT_ARTICLE, EMPTY_BOTTOM_PADDING
    }

    // The text multipliers and both listeners are mutable and default to null. The type passed to
    // AlertModel is read back as item.type by getItemViewType.
    abstract class ContentItem(
            type: ContentType,
            var textSizeMultiplier: Double? = null,
            var lineSpacingMultiplier: Double? = null,
            var onToggleNavListener: ((Boolean?) -> Unit)? = null,
            var onClickListener: ((view: View, item: Any) -> Unit)? = null) :
            AlertModel<ContentType>(type)

    abstract class ContentViewHolder(view: View) : ModelViewHolder<ArticleContentAdapter.ContentType, ContentItem>(view)

    // Both checks use the same equals, so an item is either unchanged or a different item.
    // DiffUtil never reports an in-place content change, and an item that is no longer equal is
    // removed and inserted as a new one.
    class ContentDiffCallback : DiffUtil.ItemCallback<ContentItem>() {
        override fun areItemsTheSame(oldItem: ContentItem, newItem: ContentItem) = oldItem == newItem
        override fun areContentsTheSame(oldItem: ContentItem, newItem: ContentItem) = oldItem == newItem
    }

    // viewType is an ordinal from getItemViewType. For example, 5 gives contentTypes[5] =
    // PARAGRAPH, which inflates the paragraph layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        // Only the layout of the requested view type is inflated
        return when (contentTypes[viewType]) {
            ArticleContentAdapter.ContentType.NO_IMAGE_HEADER -> NoImageHeaderHolder(parent.inflate(R.layout.or_article_native_header_without_image_holder))
            ArticleContentAdapter.ContentType.HALF_HEIGHT_HEADER -> HalfHeightHeaderHolder(parent.inflate(R.layout.or_article_native_header_half_height_holder))
            ArticleContentAdapter.ContentType.FULL_HEIGHT_HEADER -> FullHeightHeaderHolder(parent.inflate(R.layout.or_article_native_header_full_height_holder))
            ArticleContentAdapter.ContentType.HALF_WIDTH_HEADER -> HalfWidthHeaderHolder(parent.inflate(R.layout.or_article_native_header_half_width_holder))
            // PARAGRAPH, HEADING, INTER_TITLE, SUB_THEME, ANSWER, QUESTION, QUOTE_AUTHOR and
            // CAPTION all share ArticleNativeTextViewHolder. Only the inflated layout differs
            // between them.
            ArticleContentAdapter.ContentType.PARAGRAPH -> ArticleNativeTextViewHolder(parent.inflate(R.layout.or_article_native_paragraph_holder))
            ArticleContentAdapter.ContentType.HEADING -> ArticleNativeTextViewHolder(parent.inflate(R.layout.or_article_native_heading_holder))
            ArticleContentAdapter.ContentType.INTER_TITLE -> ArticleNativeTextViewHolder(parent.inflate(R.layout.or_article_native_intertitle_holder))
            ArticleContentAdapter.ContentType.NOTE -> NoteHolder(parent.inflate(R.layout.or_article_native_note_holder))
            ArticleContentAdapter.ContentType.IMAGE -> ImageHolder(parent.inflate(R.layout.or_article_native_image_holder))
            ArticleContentAdapter.ContentType.SECTION -> ArticleNativeSectionViewHolder(parent.inflate(R.layout.or_article_native_section_holder))
            ArticleContentAdapter.ContentType.SUB_THEME -> ArticleNativeTextViewHolder(parent.inflate(R.layout.or_article_native_sub_theme_holder))
            ArticleContentAdapter.ContentType.ANSWER -> ArticleNativeTextViewHolder(parent.inflate(R.layout.or_article_native_answer_holder))
            ArticleContentAdapter.ContentType.QUESTION -> ArticleNativeTextViewHolder(parent.inflate(R.layout.or_article_native_question_holder))
            ArticleContentAdapter.ContentType.QUOTE -> QuoteHolder(parent.inflate(R.layout.or_article_native_quote_holder))
            ArticleContentAdapter.ContentType.QUOTE_AUTHOR -> ArticleNativeTextViewHolder(parent.inflate(R.layout.or_article_native_quote_author_holder))
            ArticleContentAdapter.ContentType.DROP_CAP -> DropCapHolder(parent.inflate(R.layout.or_article_native_dropcap_holder))
            ArticleContentAdapter.ContentType.EMPTY_BOTTOM_PADDING -> EmptyViewHolder(parent.inflate(R.layout.or_article_native_bottom_pading))
            ArticleContentAdapter.ContentType.CAPTION -> ArticleNativeTextViewHolder(parent.inflate(R.layout.or_article_native_caption_holder))
            ArticleContentAdapter.ContentType.PARENT_ISSUE -> ArticleParentIssueViewHolder(parent.inflate(R.layout.or_article_native_parent_issue_holder))
            ArticleContentAdapter.ContentType.NEXT_ARTICLE -> NextArticleViewHolder(parent.inflate(R.layout.or_article_next_article_holder))
        }
    }

    // Runs the base recycling first, then lets the holder release whatever it set up in
    // bindAndObserve.
    override fun onViewRecycled(holder: ContentViewHolder) {
        super.onViewRecycled(holder)
        holder.onRecycle()
    }

    // The holder both binds the item and observes it, so onRecycle above is the matching teardown
    // when the view is reused.
    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bindAndObserve(getItem(position))
    }

    // A PARAGRAPH item returns 5, and onCreateViewHolder maps 5 back to PARAGRAPH.
    override fun getItemViewType(position: Int) = getItem(position).type.ordinal
}
