/*
 * Shows one article as a vertical list of content items in a RecyclerView and relays reading
 * events to a host through ReaderActions. The host must call initWithArticle after the view
 * exists. That call stores the article and callbacks, pushes display mode and text size to
 * ArticleViewModel, asks it to load the article, and attaches the adapter and scroll listener. The
 * content list observed from onViewCreated gets click and nav-toggle callbacks wired into each
 * item before being submitted to the adapter. Display mode, text size and scroll position can be
 * changed later through the public methods.
 */
package com.evdarix.onereader.feature.article

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.layout.ArticleFragmentBinding
import app.reader2.ArticleViewModel
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.ArticleNative
import navigation.ImageLoaders
import reader.articles.ArticleContentAdapter

class ArticleFragment : Fragment() {

    /**
     * Callbacks the host implements to react to bar visibility, scrolling and requests to open the
     * article's issue.
     */
    interface ReaderActions {
        fun hideTopBar()
        fun showTopBar()
        fun scrolling(offset: Float)
        fun onOpenIssueClicked(article: ArticleNative)
    }

    private var binding: ArticleFragmentBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so every method that touches
     * views needs a live view.
     */
    private val requireBinding get() = binding!!

    /**
     * Set only by initWithArticle, so issue clicks that arrive before that call would fail on the
     * uninitialized property.
     */
    private lateinit var article: ArticleNative
    private val adapter by lazy { ArticleContentAdapter() }
    private val viewModel: ArticleViewModel by viewModels()

    private var readerActions: ReaderActions? = null

    private fun onArticleViewClickListener(view: View, data: Any) {
        when (view.id) {
            R.id.articleImage, R.id.prime_image -> {
                // For image views, the item's data must be a String that ImageLoaders loads into
                // that view.
                ImageLoaders.load(requireActivity(), view as ImageView, data as String)
            }

            R.id.parentConstraint, R.id.openIssue, R.id.issueDescription -> readerActions?.onOpenIssueClicked(article)
        }
    }

    private fun toggleNavViewsVisibility(shouldShow: Boolean?) {
        // Only an explicit true shows the bar; false and null both hide it.
        if (shouldShow == true) readerActions?.showTopBar()
        else readerActions?.hideTopBar()
    }

    fun getCurrentScrollOffset(): Float {
        return requireBinding.articlesRecycler.computeVerticalScrollOffset().toFloat()
    }

    fun initWithArticle(
        article: ArticleNative,
        displayMode: DisplayMode,
        textSizeMultiplier: Float,
        readerActions: ReaderActions? = null,
    ) {
        this.readerActions = readerActions
        this.article = article

        updateDisplayMode(displayMode)
        updateTextSize(textSizeMultiplier)
        requireBinding.articlesRecycler.layoutManager = LinearLayoutManager(context)
        viewModel.loadArticle(article)

        requireBinding.articlesRecycler.adapter = adapter
        // Reports the absolute vertical offset rather than the per-event dy, so the host always
        // gets the total scrolled distance.
        requireBinding.articlesRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                readerActions?.scrolling(recyclerView.computeVerticalScrollOffset().toFloat())
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ArticleFragmentBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding when the view is destroyed, because the fragment can outlive its view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeContent()
    }

    private fun observeContent() {
        viewModel.contentItems().observe(viewLifecycleOwner) {
            it.forEach { contentView ->
                contentView.onToggleNavListener = ::toggleNavViewsVisibility
                contentView.onClickListener = ::onArticleViewClickListener
            }
            adapter.submitList(it)
        }
    }

    fun scrollToTop() {
        requireBinding.articlesRecycler.smoothScrollToPosition(0)
    }

    fun updateDisplayMode(displayMode: DisplayMode) {
        viewModel.setDisplayMode(displayMode)
        // LIGHT selects the light background; every other DisplayMode value falls back to the dark
        // one.
        val backgroundColor = ContextCompat.getColor(requireContext(), if (displayMode == DisplayMode.LIGHT) {
            R.color.or_summary_background_light
        }else{
            R.color.or_summary_background_dark
        })
        requireBinding.articlesRecycler.setBackgroundColor(backgroundColor)
    }

    fun updateTextSize(textSize: Float) {
        viewModel.setTextSize(textSize)
    }
}
