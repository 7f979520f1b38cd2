/*
 * Shows a web page inside a pager item. bind loads the model's URL into the bound web view.
 * refresh pushes reading settings onto the same view without reloading it.
 */
package app.viewholder

import android.util.Log
import android.view.View
import app.layout.ArticlePageWebBinding
import com.evdarix.onereader.feature.article.model.ArticlesPageWebModel
import reader.articles.ArticlePageAdapter.PageItem
import reader.articles.ArticlePageAdapter.PageViewHolder

class ArticlesPageWebViewHolder(view: View) : PageViewHolder(view) {

    companion object {
        private val TAG = ArticlesPageWebViewHolder::class.java.simpleName
    }

    private val binding = ArticlePageWebBinding.bind(view)

    /**
     * Items of any other type are logged and ignored, which leaves the view unchanged.
     */
    override fun bind(model: PageItem) {
        if (model !is ArticlesPageWebModel) {
            Log.d(TAG, "onModelBound: model wrong type $model")
            return
        }

        binding.webView.loadUrl(model.url)
    }

    override fun refresh(model: PageItem) {
        if (model !is ArticlesPageWebModel) {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
            return
        }

        // A nullable setting is applied only when it is present, so a null keeps the web view's
        // previous value, while the display mode is applied every time.
        binding.webView.apply {
            model.onToggleNavListener?.let { setShouldHideNavListener(it) }
            model.lineSpacingMultiplier?.let { setLineSpacingMultiplier(it) }
            model.textSizeMultiplier?.let { setTextSizeMultiplier(it) }
            setDisplayMode(model.displayMode)
        }
    }
}
