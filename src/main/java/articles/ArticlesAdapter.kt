/*
 * Shows articles as rows, with ListAdapter diffing each new list against the previous one. Each
 * holder binds either an article or a null placeholder, and may start a BitmapRequest for a page
 * thumbnail. The adapter cancels that request when the row is recycled, so a late bitmap cannot
 * land on a view now showing another article. Clicks reach onArticleClicked only for real
 * articles.
 */
package articles

import android.graphics.Bitmap
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import assets.AssetsRepository
import assets.BitmapRequest
import com.bumptech.glide.Glide
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.repository.BaseListener

/**
 * The articles list of the reader's sheet: rubric, title and image of each article (its summary
 * image, else a thumbnail of its first page). Null items are loading placeholders.
 */
class ArticlesAdapter(
    private val assetsRepository: AssetsRepository,
    private val isFaceCropEnabled: Boolean,
    private val onArticleClicked: (IArticle) -> Unit
) : ListAdapter<IArticle?, ArticlesAdapter.ArticleViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ArticleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.or_mini_summary_item, parent, false)
    )

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onViewRecycled(holder: ArticleViewHolder) {
        // Cancelling drops the request's listener, so a thumbnail that arrives later is discarded.
        holder.request?.cancel()
    }

    inner class ArticleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image: ImageView = view.findViewById(R.id.mini_summary_image)
        private val rubric: TextView = view.findViewById(R.id.mini_summary_rubric)
        private val title: TextView = view.findViewById(R.id.mini_summary_title)
        /**
         * Set on the thumbnail path before loading starts, so that onViewRecycled can cancel it.
         */
        var request: BitmapRequest<Bitmap>? = null

        fun bind(article: IArticle?) {
            rubric.text = article?.rubric
            title.text = article?.title
            // Cleared first so a recycled row does not show the previous article's image while the
            // new one loads.
            image.setImageDrawable(null)
            // With face crop the image fills the square and is cropped; without, it shows whole.
            image.scaleType = if (isFaceCropEnabled) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
            // Placeholders get a null listener, so a tap on them does nothing.
            itemView.setOnClickListener(article?.let { { _: View -> onArticleClicked(it) } })
            article ?: return
            // Uses the small summary image, else the default one, loaded by Glide from its local
            // or server path; with neither path, a square thumbnail of the article's first page,
            // sized by the dimension resource, comes from the assets repository.
            val articleImage = article.images[ArticleImageType.SUMMARY_SMALL] ?: article.images[ArticleImageType.DEFAULT]
            val path = articleImage?.localPath ?: articleImage?.serverPath
            if (path != null) {
                Glide.with(image).load(path).into(image)
            } else {
                request = BitmapRequest(object : BaseListener<Bitmap> {
                    override fun onSuccessListener(result: Bitmap) {
                        image.setImageBitmap(result)
                    }
                })
                val size = itemView.resources.getDimensionPixelSize(R.dimen.or_mini_summary_image_size)
                assetsRepository.loadPageBitmap(itemView.context, article.firstPage, Size(size, size), request!!)
            }
        }
    }

    private companion object {
        /**
         * Items are the same when their ids match and unchanged when equal; AsyncListDiffer
         * compares null items itself, so these callbacks only ever see two articles.
         */
        val DIFF = object : DiffUtil.ItemCallback<IArticle?>() {
            override fun areItemsTheSame(oldItem: IArticle, newItem: IArticle) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: IArticle, newItem: IArticle) = oldItem == newItem
        }
    }
}
