/*
 * Two abstract callbacks that every reader placed under the summary must implement; the class adds
 * no state or behaviour of its own to Fragment.
 */
package app.reader

import androidx.fragment.app.Fragment
import com.evdarix.onereader.data.article.IArticle

/**
 * A reader under the summary, added with its class name as tag: it opens the article the summary
 * was closed with, and hears when the summary is gone.
 */
abstract class ParentReaderFragment : Fragment() {

    abstract fun openArticle(article: IArticle)

    abstract fun onSummaryDestroyed()
}
