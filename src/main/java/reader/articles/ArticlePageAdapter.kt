/*
 * Shows article pages in a RecyclerView where each page is native, web or a loading placeholder.
 * It uses the same pattern as the content adapter: a PageType ordinal becomes the view type, the
 * cached pageTypes array maps it back, and bindAndObserve binds each item. Items are diffed by
 * equality.
 */
package reader.articles

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.viewholder.ArticlesPageNativeViewHolder
import app.viewholder.ArticlesPageWebViewHolder
import app.viewholder.ColoredLinearViewHolder
import com.evdarix.onereader.R
import com.evdarix.onereader.utils.inflate
import reader.model.AlertModel
import reader.ui.ModelViewHolder

class ArticlePageAdapter
    : ListAdapter<ArticlePageAdapter.PageItem, ArticlePageAdapter.PageViewHolder>(PageDiffCallback()) {
    companion object {
        val pageTypes = ArticlePageAdapter.PageType.values()
    }

    // The ordinals are the view types, so NATIVE is 0, WEB is 1 and LOADING is 2. A new constant
    // needs its own branch in onCreateViewHolder.
    enum class PageType {
        NATIVE, WEB, LOADING
    }

    abstract class PageItem(
            type: PageType,
            var textSizeMultiplier: Double? = null,
            var lineSpacingMultiplier: Double? = null,
            var onToggleNavListener: ((Boolean?) -> Unit)? = null,
            var onClickListener: ((view: View, item: Any) -> Unit)? = null) :
            AlertModel<PageType>(type)

    abstract class PageViewHolder(view: View) : ModelViewHolder<ArticlePageAdapter.PageType, PageItem>(view)

    // Identity and contents use the same equals, so an item that changes is replaced rather than
    // updated in place.
    class PageDiffCallback : DiffUtil.ItemCallback<PageItem>() {
        override fun areItemsTheSame(oldItem: PageItem, newItem: PageItem) = oldItem == newItem
        override fun areContentsTheSame(oldItem: PageItem, newItem: PageItem) = oldItem == newItem
    }

    // For example, view type 1 gives pageTypes[1] = WEB, which inflates the webview page layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        // Only the layout of the requested view type is inflated
        return when (pageTypes[viewType]) {
            ArticlePageAdapter.PageType.NATIVE -> ArticlesPageNativeViewHolder(parent.inflate(R.layout.or_articles_page_native_holder))
            ArticlePageAdapter.PageType.WEB -> ArticlesPageWebViewHolder(parent.inflate(R.layout.or_articles_page_webview_holder))
            ArticlePageAdapter.PageType.LOADING -> ColoredLinearViewHolder(parent.inflate(R.layout.or_articles_page_loading_holder))
        }
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.bindAndObserve(getItem(position))
    }

    // Returns the ordinal that onCreateViewHolder maps back through pageTypes.
    override fun getItemViewType(position: Int) = getItem(position).type.ordinal
}
