/*
 * Rows are ItemModel objects. getItemViewType sends the ItemType's ordinal, and onCreateViewHolder
 * maps it back to a layout and a holder class. onBindViewHolder hands the row's model to
 * BaseViewHolder.bind. DiffUtil treats rows as the same item through isSameItem and as unchanged
 * through equals, so the subclasses' equals decides when a row is rebound.
 */
package listing

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.summary.holder.ArticleSummaryViewHolder
import app.summary.holder.DividerViewHolder
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.utils.inflate

/**
 * The summary's list of articles: one row layout and holder per ItemType; loading rows are
 * SEPARATOR items.
 */
class SummaryArticleAdapter : ListAdapter<SummaryArticleAdapter.ItemModel, SummaryArticleAdapter.BaseViewHolder>(DIFF) {

    /**
     * The order of the entries gives the view type ordinals that onCreateViewHolder reads back.
     */
    enum class ItemType(val layout: Int) {
        ARTICLE(R.layout.or_summary_article_item),
        ARTICLE_BIG_IMAGE(R.layout.or_summary_big_article_item),
        SEPARATOR(R.layout.or_summary_loading_item)
    }

    /**
     * A row: its type, display mode and the actions of a tap and a long press.
     */
    abstract class ItemModel {
        abstract val displayMode: DisplayMode
        /**
         * The actions are set after construction through onClick and onLongClick. They are not
         * constructor properties of a data class subclass, so they take no part in its equals:
         * changing only an action does not make DiffUtil rebind the row.
         */
        private var clickAction: (() -> Unit)? = null
        private var longClickAction: (() -> Unit)? = null

        abstract fun getType(): ItemType

        /**
         * By default an item is the same item only when it is equal. ArticleModel narrows this to
         * the article id.
         */
        open fun isSameItem(other: ItemModel) = this == other

        fun onClick(action: () -> Unit) {
            clickAction = action
        }

        fun onLongClick(action: () -> Unit) {
            longClickAction = action
        }

        fun getClickInvoke() = clickAction

        fun getLongClickInvoke() = longClickAction
    }

    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The theme is applied first, then the subclass fills in the model's content, then the
         * long press is wired.
         */
        fun bind(model: ItemModel) {
            applyTheme(model)
            onModelBound(model)
            val longClick = model.getLongClickInvoke()
            // Holders are reused, so a model without a long press action sets a null listener and
            // clears the previous one. The listener returns true, which consumes the long press.
            itemView.setOnLongClickListener(longClick?.let { { _: View -> it(); true } })
        }

        abstract fun applyTheme(model: ItemModel)

        abstract fun onModelBound(model: ItemModel)

        open fun onRecycled() {}
    }

    /**
     * The ordinal is the view type, which onCreateViewHolder turns back into an ItemType.
     */
    override fun getItemViewType(position: Int) = getItem(position).getType().ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val type = ItemType.values()[viewType]
        val view = parent.inflate(type.layout)
        // Both article layouts, normal and big image, share ArticleSummaryViewHolder. Only
        // SEPARATOR gets DividerViewHolder.
        return if (type == ItemType.SEPARATOR) DividerViewHolder(view) else ArticleSummaryViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Gives the holder its onRecycled hook before it is reused for another row.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        holder.onRecycled()
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ItemModel>() {
            // An item's identity comes from the old item's isSameItem. Its contents are compared
            // with equals.
            override fun areItemsTheSame(oldItem: ItemModel, newItem: ItemModel) = oldItem.isSameItem(newItem)
            override fun areContentsTheSame(oldItem: ItemModel, newItem: ItemModel) = oldItem == newItem
        }
    }
}
