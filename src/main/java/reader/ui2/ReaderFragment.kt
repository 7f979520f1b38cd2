/*
 * Runs a paged reader screen: a horizontal, snapping list of pages, a toolbar, a fallback error
 * view and a bottom sheet that holds a flat-plan page strip and a mini article summary.
 * newInstance hands in the session id and an optional shared cover image, onCreate builds the view
 * model for that session, and loadCoverImage decides when initViews wires the lists and listeners,
 * loads the product and starts observing it. Product events bind the pages and flat plan, and page
 * changes keep the strip, progress bar and auto-hide timer in step. App bar and sheet are driven
 * together through appBarHidden, and opening an article waits until the sheet reports it is
 * hidden.
 */
package reader.ui2

import adapter.FlatPlanAdapter
import adapter.PagesAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.Transition
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import androidx.annotation.UiThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import articles.ArticlesAdapter
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evdarix.onereader.R
import com.evdarix.onereader.data.SharedPrefKeys
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.ArticleBox
import com.evdarix.onereader.data.product.AudioBox
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.InternalLinkBox
import com.evdarix.onereader.data.product.InternalVideoBox
import com.evdarix.onereader.data.product.MailLinkBox
import com.evdarix.onereader.data.product.Page
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.base.view.layout.CenterLayoutManager
import com.evdarix.onereader.utils.animateAlpha
import com.evdarix.onereader.utils.animateBackgroundTintChange
import com.evdarix.onereader.utils.animateTextColorChange
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.setProgressWithAnimation
import com.evdarix.onereader.utils.show
import com.evdarix.onereader.utils.translateToTop
import app.layout.ReaderFragmentBinding
import zalnolix.ui.PageViewHolder
import listener.FlatPlanPageClickListener
import listener.PagesScrollListener
import model.PageItem
import navigation.ImageLoaders
import assets.AssetsRepository
import session.ReaderSessions
import reader.ui.bindHeader
import reader.ui.bindProgressBar
import reader.ui.setReadingProgress
import reader.ui.setSummaryButtonVisible
import touch.ArticlesTouchListener
import util.GlideRequestListener
import util.isDeviceTablet
import viewmodel.ReaderViewModel
import viewmodel.ReaderViewModelFactory

/**
 * The session id is lateinit, so newInstance must set it, or the saved bundle must supply it,
 * before onCreate runs.
 */
internal class ReaderFragment : Fragment() {
    private lateinit var readerSessionId: String
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Article parked by onArticleClicked while the sheet is still visible; onStateChanged opens it
     * once the sheet reaches STATE_HIDDEN.
     */
    private var pendingArticle: IArticle? = null
    private var articlePending: Boolean = false
    /**
     * Set only through newInstance; a null or empty value skips the cover image load and the
     * shared-element setup that goes with it.
     */
    private var sharedImageUrl: String? = null
    /**
     * Filled by the Glide listener before initViews can run, so pagesAdapter, created lazily
     * inside initViews, receives the loaded cover bitmap.
     */
    private var sharedBitmap: Bitmap? = null
    private var sharedElementRatio: Float? = null
    private lateinit var scrollListener: RecyclerView.OnScrollListener
    private var _binding: ReaderFragmentBinding? = null
    private lateinit var zalnoLixLayoutManager: CenterLayoutManager
    private val pagerSnapHelper = PagerSnapHelper()
    /**
     * True means both the app bar and the sheet are hidden; applySheetState reads it after each
     * toggleAppBar call.
     */
    private var appBarHidden = false
    /**
     * Guards against opening the tutorial twice in this fragment instance, on top of the
     * shared-preference check.
     */
    private var tutorialDisplayed = false
    /**
     * Stays true until the first shared transition ends and runs initViews; later transition
     * starts notify the current page holder instead.
     */
    private var sharedTransitionPending = true
    private lateinit var assetsRepository: AssetsRepository
    /**
     * Valid only between onCreateView and onDestroyView; delayed callbacks read _binding so they
     * can do nothing once the view is gone.
     */
    private val binding get() = _binding!!
    /**
     * Resolved from the sheet view on first use, so it must not be touched before the binding
     * exists.
     */
    private val sheet by lazy {
        BottomSheetBehavior.from(binding.zalnoLix.zalnoLixConstraint)
    }

    private val touchHelper by lazy {
        ArticlesTouchListener(sheet)
    }

    /**
     * Main-thread handler shared by the delayed holder update and the auto-hide runnable, so
     * removeCallbacks can cancel a pending auto-hide.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val autoHideDelay = 1000L
    /**
     * Starts true so auto-hide cannot fire until a page change sets it to false; each user touch
     * or pause sets it back.
     */
    private var userInteracting = true

    private lateinit var viewModel: ReaderViewModel

    /**
     * Lazy, so it is built the first time setupPagesRecycler attaches it, by which point
     * sharedBitmap has been read from the cover load.
     */
    private val pagesAdapter by lazy {
        PagesAdapter(
            false,
            assetsRepository,
            sharedBitmap,
            onPagesViewClicked = this::onPagesViewClicked,
            onEnrichmentClicked = this::onEnrichmentClicked
        )
    }

    /**
     * Reads the session's double-page setting from the view model, so it must not be touched
     * before onCreate has created viewModel.
     */
    private val flatPlanAdapter by lazy {
        FlatPlanAdapter(
            viewModel.readerSession().readerSettings.enabledDoublePage,
            assetsRepository
        )
    }

    private val articlesAdapter by lazy {
        ArticlesAdapter(
            assetsRepository,
            viewModel.readerSession().readerSettings.isFaceCropEnabled,
            this::onArticleClicked
        )
    }

    /**
     * Shared by the mini summary list and both smooth-scroll helpers, which start scrolls on it
     * directly.
     */
    private val miniSummaryLayoutManager = LinearLayoutManager(context)

    /**
     * SNAP_TO_START aligns the target article with the start of the list; the one scroller is
     * reused, with targetPosition set before each start.
     */
    private val smoothScroller by lazy {
        object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference() = SNAP_TO_START
        }
    }

    /**
     * Moves and fades the articles indicator and its arrow so they follow the sheet's top edge
     * while it is dragged.
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Drag callbacks can arrive after the view is destroyed, when reading the binding
            // would throw.
            view ?: return
            // Distance the sheet's top edge travels between the peek position and the top of the
            // root view.
            val heightDiff = requireView().height - sheet.peekHeight
            view?.let {
                if (binding.zalnoLix.zalnoLixConstraint.isVisible) {
                    // slideOffset is -1 when hidden and 0 when collapsed; with a peek height of
                    // 200, an offset of -0.5 gives -100, so the indicator rides up halfway,
                    // reaching 0 at hidden and -200 at collapsed.
                    if (slideOffset <= 0.0f && slideOffset >= -1.0f) { // Between hidden and peek state
                        val translation = (slideOffset + 1) * -sheet.peekHeight
                        binding.availableArticles.translationY = translation
                        binding.availableArticlesArrow.translationY = translation
                    } else if (slideOffset > 0.0f) {
                        val transTopLineY = -sheet.peekHeight.toFloat()
                        binding.availableArticles.translationY =
                            transTopLineY - slideOffset * heightDiff
                        view?.let { rootView ->
                            val isLandscapePhone =
                                !requireContext().isDeviceTablet() && viewModel.isLandscape()
                            // Example: root 1000 and peek 200 give heightDiff 800; in portrait
                            // maxHeight is 500, translate is 300/800 = 0.375, so the indicator's
                            // alpha reaches 0.5 at offset 0.1875 and 0 at 0.375.
                            val maxHeight =
                                if (isLandscapePhone) rootView.height.toFloat() else rootView.height.toFloat() / 2
                            val translate =
                                (maxHeight - sheet.peekHeight) / heightDiff
                            binding.availableArticles.alpha =
                                1 - (slideOffset / translate)
                        }
                    }
                }
            }
        }

        // The view model hears each state first, then a parked article is handled, then the
        // indicator is reset for settled states so it does not keep a mid-drag offset.
        @SuppressLint("SwitchIntDef")
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            viewModel.onSheetStateChanged(newState)
            // onArticleOpened goes through onArticleClicked, which opens the article when the
            // sheet reads as hidden and then clears pendingArticle and articlePending.
            if (articlePending && newState == BottomSheetBehavior.STATE_HIDDEN) {
                pendingArticle?.let {
                    onArticleOpened(it)
                }
            }
            when (newState) {
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    // Collapsed: the indicator sits just above the sheet's peek area at full
                    // opacity.
                    binding.availableArticles.translationY = -sheet.peekHeight.toFloat()
                    binding.availableArticles.alpha = 1f
                }

                // Hidden: the indicator and arrow return to their resting positions, fully opaque.
                BottomSheetBehavior.STATE_HIDDEN -> {
                    binding.availableArticles.translationY = 0f
                    binding.availableArticlesArrow.translationY = 0f
                    binding.availableArticles.alpha = 1f
                    binding.availableArticlesArrow.alpha = 1f
                }
            }
        }
    }

    /**
     * Posted one second after a page change that moves the flat-plan strip; toolbar touches cancel
     * it and later page changes repost it.
     */
    private val autoHideRunnable = Runnable {
        autoHideSheet()
    }

    /**
     * On recreation the id comes from the saved bundle under the key written in
     * onSaveInstanceState; otherwise newInstance must already have set it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            if (it.containsKey("READER_SESSION_ID_KEY")) {
                readerSessionId = it.getString("READER_SESSION_ID_KEY")!!
            }
        }

        val factory = ReaderViewModelFactory(readerSessionId)
        // The factory keys the view model to this session, and the assets repository comes from
        // the same session registry entry.
        viewModel = ViewModelProvider(this, factory).get(ReaderViewModel::class.java)
        assetsRepository = ReaderSessions[readerSessionId].assetsRepository

        // The view model gets the configuration before any view is bound, so its orientation
        // checks are ready when bindProduct runs.
        viewModel.updateConfiguration(requireContext().resources.configuration)
    }

    /**
     * Re-centres the flat-plan strip and collapses a half-expanded sheet on landscape phones
     * before passing the new configuration to the view model.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onOrientationChanged(newConfig)
        viewModel.updateConfiguration(newConfig)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ReaderFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * loadCoverImage decides when initViews runs, either straight away or after the cover image
     * and enter transition.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadCoverImage()
        onFallbackRetry()
    }

    /**
     * Scroll listeners are cleared before the binding is dropped, since they hold the fragment's
     * layout manager and view model.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.pagesRecyclerView.clearOnScrollListeners()
        _binding = null
    }

    /**
     * With userInteracting true, an auto-hide that fires while paused does nothing.
     */
    override fun onPause() {
        super.onPause()
        userInteracting = true
    }

    /**
     * Only the session id is saved; the shared image URL and ratio set by newInstance are not
     * restored.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("READER_SESSION_ID_KEY", readerSessionId)
    }

    private fun loadCoverImage() {
        // The takeIf leaves a non-null value only for a non-empty URL; the let block returns
        // Glide's non-null future, so the run branch fires only for a null or empty URL.
        sharedImageUrl.isNullOrEmpty().takeIf { it.not() }?.let {
            with(binding.coverImage) {
                val params = layoutParams as ConstraintLayout.LayoutParams
                // The cover view takes the aspect ratio passed in, so it has the shape of the
                // shared element before the bitmap arrives.
                params.dimensionRatio = sharedElementRatio.toString()
                layoutParams = params
                transitionName = OneReaderActivity.SHARED_ELEMENT_TRANSITION_NAME
                Glide.with(context)
                    .asBitmap()
                    .load(sharedImageUrl)
                    .override(width, height)
                    .listener(GlideRequestListener<Bitmap> { resource, _ ->
                        sharedBitmap = resource
                        // A failed load leaves no cover to animate from, so initViews runs at
                        // once; a loaded bitmap waits for onTransitionEnd instead.
                        resource?.let {
                            setImageBitmap(it)
                        } ?: initViews()
                        // Landscape lock and the postponed enter transition are handled on both
                        // paths, so the activity's transition is never left waiting.
                        if (ReaderSessions[readerSessionId].readerSettings.isLandscapeOnly) {
                            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        }
                        activity?.startPostponedEnterTransition()
                    })
                    .submit()
            }
        } ?: run {
            if (ReaderSessions[readerSessionId].readerSettings.isLandscapeOnly) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            activity?.startPostponedEnterTransition()
            initViews()
        }
        // Listener added on both paths; only the first transition end sets up the views and clears
        // the cover's transition name.
        activity?.window?.sharedElementEnterTransition
            ?.addListener(
                object : Transition.TransitionListener {
                    override fun onTransitionStart(transition: Transition) {
                        if (!sharedTransitionPending) {
                            (binding.pagesRecyclerView.findViewHolderForAdapterPosition(
                                viewModel.currentPagePosition()
                            ) as? PageViewHolder)?.let { holder ->
                                holder.onSharedTransitionStart()
                            }
                        }
                    }

                    override fun onTransitionEnd(transition: Transition) {
                        if (sharedTransitionPending) {
                            initViews()
                            binding.coverImage.transitionName = null
                            sharedTransitionPending = false
                        }
                    }

                    override fun onTransitionCancel(transition: Transition) = Unit

                    override fun onTransitionPause(transition: Transition) = Unit

                    override fun onTransitionResume(transition: Transition) = Unit
                }
            )
    }

    /**
     * The 100 ms delay lets the list lay out the new position before its holder is looked up; a
     * missing holder or a holder of another type is skipped.
     */
    private fun scheduleHolderUpdate(currentPos: Int) {
        handler.postDelayed({
            (_binding?.pagesRecyclerView?.findViewHolderForAdapterPosition(currentPos) as? PageViewHolder)?.let {
                it.onPageSelected()
                it.onPageSettled()
            }
        }, 100L)
    }

    /**
     * Only a sheet that is half expanded on a landscape phone is collapsed, and that collapse is
     * posted 300 ms later rather than done immediately.
     */
    private fun onOrientationChanged(newConfig: Configuration) {
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        binding.zalnoLix.zalnoLixRecycler.smoothScrollToPosition(
            flatPlanAdapter.positionOf()
        )
        if (sheet.state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            if (!requireContext().isDeviceTablet() && isLandscape) {
                Handler(Looper.getMainLooper()).postDelayed({ collapseSheet() }, 300L)
            }
        }
    }

    /**
     * Every box is reported to the view model first; box types not listed below are only reported.
     */
    private fun onEnrichmentClicked(box: Box) {
        viewModel.onBoxClicked(box)
        when (box) {
            is ArticleBox -> onArticleClicked(box.article)
            is InternalLinkBox -> navigateToPage(box.page)
            is MailLinkBox -> ImageLoaders.Navigator.openMailLink(requireActivity(), box)
            is ExternalLinkBox -> ImageLoaders.Navigator.openExternalLink(requireActivity(), box)
            is InternalVideoBox -> ImageLoaders.Navigator.openMedia(requireActivity(), box.videoUri)
            is HTMLBox -> ImageLoaders.Navigator.openHtml(requireActivity(), box)
            is SlideShowBox -> ImageLoaders.Navigator.openSlideShow(requireActivity(), box)
            is AudioBox -> ImageLoaders.Navigator.openMedia(requireActivity(), box.audioUri, false)
        }
    }

    /**
     * Needs layoutManager and zalnoLixLayoutManager, which initViews creates before it starts
     * observing products.
     */
    private fun bindProduct(product: Product) {
        binding.fallbackView.hide()
        updateZalnoLixVisibility(product.hasArticles)
        binding.orToolbar.bindHeader(viewModel.readerSession().readerSettings, product)
        binding.orToolbar.bindProgressBar(product)
        // Right-to-left products reverse both horizontal lists, so page one sits on the right.
        layoutManager.reverseLayout =
            product.direction == PageDirection.RIGHT_TO_LEFT
        zalnoLixLayoutManager.reverseLayout =
            product.direction == PageDirection.RIGHT_TO_LEFT
        binding.pagesRecyclerView.layoutManager = layoutManager
        layoutManager.isItemPrefetchEnabled = false
        layoutManager.recycleChildrenOnDetach = true
        pagesAdapter.setDoublePageMode(viewModel.isDoublePageMode())
        pagesAdapter.setDirection(product.direction)
        pagesAdapter.setPageDisplayOptions(viewModel.pageDisplayOptions())
        // Each page is wrapped with the current double-page flag, which must match the mode
        // already set on the adapter.
        pagesAdapter.submitList(product.pages.map { PageItem(it, viewModel.isDoublePageMode()) })
        with(binding.coverImage) {
            // fillAfter keeps the cover fully transparent once the 300 ms fade ends, uncovering
            // the pages beneath.
            val anim = AlphaAnimation(1f, 0f)
            anim.duration = 300
            anim.fillAfter = true
            anim.start()
            this.animation = anim
        }
        flatPlanAdapter.setCurrentPage(viewModel.currentPageNumber())
        binding.orToolbar.setReadingProgress(viewModel.currentPageNumber())
        flatPlanAdapter.setDirection(product.direction)
        flatPlanAdapter.submitList(product.pages)
        binding.zalnoLix.zalnoLixRecycler.scrollToPosition(flatPlanAdapter.positionOf())
        // Removing the callback before adding it keeps a single registration when bindProduct runs
        // again for a later product.
        sheet.removeBottomSheetCallback(sheetCallback)
        sheet.isFitToContents = false
        // Landscape phones get a tiny positive ratio, since BottomSheetBehavior rejects zero;
        // onToggleSheetClick sends them to EXPANDED instead.
        sheet.halfExpandedRatio =
            when {
                requireContext().isDeviceTablet() -> 0.5f
                viewModel.isLandscape() -> 0.00001f
                else -> 0.5f
            }
        sheet.addBottomSheetCallback(sheetCallback)
        binding.pagesRecyclerView.scrollToPosition(viewModel.currentPagePosition())
    }

    /**
     * Public route to open an article; the sheet callback uses it for an article parked earlier.
     */
    fun onArticleOpened(article: IArticle) {
        onArticleClicked(article)
    }

    private fun handleReaderEvent(event: ReaderViewModel.Event) {
        when (event) {
            is ReaderViewModel.Event.ShowProduct -> {
                bindProduct(event.product)
                showTutorialIfNeeded()
            }
            is ReaderViewModel.Event.ShowError -> {
                showError(event.error)
            }
        }
    }

    /**
     * Empty shows 30 null placeholders with layout suppressed; Loaded re-enables layout and either
     * hides the sheet controls or submits the list.
     */
    private fun handleArticlesState(state: ReaderViewModel.State) {
        when (state) {
            is ReaderViewModel.State.Empty -> {
                // Placeholder items while the articles are loading
                articlesAdapter.submitList(arrayOfNulls<IArticle>(30).toList())
                binding.zalnoLix.miniSummaryRecycler.suppressLayout(true)
            }
            is ReaderViewModel.State.Loaded -> {
                binding.zalnoLix.miniSummaryRecycler.suppressLayout(false)
                if (state.articles.isEmpty()) {
                    hideSheetControls()
                } else {
                    // The callback runs after the list is applied, so scrolling to the current
                    // article targets a real item.
                    articlesAdapter.submitList(state.articles) {
                        scrollArticlesToCurrent()
                    }
                    observeArticlesCount()
                }
            }
        }
    }

    /**
     * Without articles the sheet fits its content, cannot be dragged, and every articles control
     * is hidden.
     */
    private fun updateZalnoLixVisibility(hasArticles: Boolean) {
        if (hasArticles) {
            binding.orToolbar.setSummaryButtonVisible(true)
            binding.zalnoLix.miniSummaryRecycler.show()
            binding.zalnoLix.noArticlesGroupIds.hide()
            observeArticles()
            observeArticlesCount()
        } else {
            sheet.isFitToContents = true
            sheet.isDraggable = false
            // The PDF-only notice appears once, tracked by the view model flag, and stays hidden
            // on later binds.
            if (!viewModel.isPdfOnlyMessageShown()) {
                binding.availableOnlyPdf.show()
                viewModel.setPdfOnlyMessageShown(true)
            } else {
                binding.availableOnlyPdf.hide()
            }
            binding.availableArticlesArrow.hide()
            binding.availableArticles.hide()
            binding.zalnoLix.zalnoLixLine.hide()
            binding.orToolbar.setSummaryButtonVisible(false)
        }
    }

    /**
     * Hides the cover and sets the app bar hidden, which hides the sheet too, before showing the
     * fallback view.
     */
    private fun showError(error: ReaderError) {
        binding.coverImage.hide()

        toggleAppBar(true)
        val onRetry: () -> Unit = {
            onFallbackRetry()
            viewModel.loadProduct()
        }
        binding.fallbackView.bind(
            error.title,
            error.message,
            error.imageResId,
            if (!error.canRetry) null else onRetry,
            { activity?.finish() }
        )
    }

    private fun onFallbackRetry() {
        binding.fallbackView.reset()
    }

    /**
     * appBarHidden changes only here, and applySheetState always follows, so the bar and sheet
     * never drift apart.
     */
    private fun toggleAppBar(isHidden: Boolean) {
        appBarHidden = isHidden
        binding.orToolbar.appBar.translateToTop(appBarHidden)
        applySheetState()
    }

    private fun toggleSheet() {
        toggleAppBar(!appBarHidden)
    }

    /**
     * Opens the tutorial only when the session setting allows it, the listener accepts it, and
     * neither this instance nor the stored preference has shown it; the preference is only read
     * here.
     */
    private fun showTutorialIfNeeded() {
        if (ReaderSessions[readerSessionId].readerSettings.showReaderTutorials) {
            ReaderSessions[readerSessionId]
                .readerListener?.takeIf { it.canOpenTutorials() }?.let {
                    if (!tutorialDisplayed) {
                        val preferences = requireContext().getSharedPreferences(
                            SharedPrefKeys.SHARED_PREFERENCES_NAME.key,
                            Context.MODE_PRIVATE
                        )
                        val tutorialDisplayedPreviously =
                            preferences.getBoolean(SharedPrefKeys.TUTORIAL_DISPLAYED.key, false)
                        if (!tutorialDisplayedPreviously) {
                            tutorialDisplayed = true
                            ImageLoaders.Navigator.openTutorial(parentFragmentManager, readerSessionId)
                        }
                    }
                }
        }
    }

    /**
     * Lists and listeners are set up before loadProduct, and observers are attached after it, so a
     * product event finds the views ready.
     */
    private fun initViews() {
        setupPagesRecycler()
        setupToolbarListeners()
        setupTouchListeners()
        setupZalnoLix()
        setupSheetListeners()
        viewModel.loadProduct()
        // appBarHidden starts false, so this first toggle hides the app bar and the sheet.
        toggleSheet()
        observeProduct()
        observeCurrentPage()
    }

    private fun setupToolbarListeners() {
        with(binding.orToolbar) {
            closeButton.setOnClickListener(this@ReaderFragment::onBackClick)
            summaryButton.setOnClickListener(this@ReaderFragment::onToolbarActionClick)
        }
        binding.availableArticles.setOnClickListener(this::onToggleSheetClick)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListeners() {
        binding.orToolbar.root.setOnTouchListener(this::onToolbarTouch)
        binding.zalnoLix.miniSummaryRecycler.setOnTouchListener(this::onZalnoLixTouch)
    }

    /**
     * Same as the no-articles branch of updateZalnoLixVisibility, except the PDF-only notice is
     * always hidden.
     */
    private fun hideSheetControls() {
        sheet.isFitToContents = true
        sheet.isDraggable = false
        binding.availableOnlyPdf.hide()
        binding.availableArticlesArrow.hide()
        binding.availableArticles.hide()
        binding.zalnoLix.zalnoLixLine.hide()
        binding.orToolbar.setSummaryButtonVisible(false)
    }

    /**
     * Opens the summary at the current article index, or at 0 before any index is known.
     */
    private fun onToolbarActionClick(view: View) {
        ImageLoaders.Navigator.openSummary(
            parentFragmentManager,
            readerSessionId,
            viewModel.currentArticleIndex().value ?: 0
        )
    }

    /**
     * From HIDDEN the toggle brings the sheet to COLLAPSED and it then opens; from COLLAPSED it
     * only opens; from HALF_EXPANDED it only toggles, which hides it.
     */
    private fun onToggleSheetClick(view: View) {
        val state = sheet.state
        if (state != BottomSheetBehavior.STATE_COLLAPSED) {
            toggleSheet()
        }
        if (state != BottomSheetBehavior.STATE_HALF_EXPANDED) {
            sheet.state =
                if (requireContext().isDeviceTablet().not() && viewModel.isLandscape())
                    BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_HALF_EXPANDED
        }
    }

    /**
     * The touch handlers return false, so they only mark interaction and events still reach the
     * views.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupSheetListeners() {
        with(binding) {
            zalnoLix.zalnoLixConstraint.setOnClickListener (::onZalnoLixClick)
            appBarSpace.setOnTouchListener (::onPagesUserTouch)
            zalnoLix.root.setOnTouchListener (::onZalnoLixUserTouch)
        }
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    /**
     * Runs only for distinct page values; moves the strip and arms auto-hide only when the new
     * page's strip position differs from positionOf().
     */
    private fun onCurrentPageChanged(currentPage: Int?) {
        scheduleHolderUpdate(viewModel.currentPagePosition())
        binding.orToolbar.readingProgress.setProgressWithAnimation(
            viewModel.currentPageNumber()
        )
        if (flatPlanAdapter.positionOf(currentPage) != flatPlanAdapter.positionOf()) {
            binding.availableOnlyPdf.animateAlpha(0f)
            handler.removeCallbacks(autoHideRunnable)
            // Marks the page change as not user-driven, so the runnable posted below can collapse
            // the bar unless a touch resets the flag within one second.
            userInteracting = false
            handler.postDelayed(autoHideRunnable, autoHideDelay)
            flatPlanAdapter.setCurrentPage(currentPage!!)
            binding.zalnoLix.zalnoLixRecycler.smoothScrollToPosition(
                flatPlanAdapter.positionOf()
            )
        }
    }

    private fun observeCurrentPage() {
        viewModel.currentPage()
            .distinctUntilChanged()
            .observe(viewLifecycleOwner, Observer(::onCurrentPageChanged))
    }

    /**
     * Uses the shared scroller, so the current article snaps to the start of the mini summary.
     */
    private fun scrollArticlesTo(articleIndex: Int?) {
        smoothScroller.targetPosition = articleIndex!!
        miniSummaryLayoutManager.startSmoothScroll(smoothScroller)
    }

    private fun onZalnoLixClick(view: View) {
        // No-op
    }

    /**
     * Public entry that maps an article position to its page number through the view model.
     */
    fun openArticleAt(position: Int) {
        navigateToPage(viewModel.pageNumberOfArticle(position))
    }

    /**
     * Scrolls without animation to the position the view model computes for the page, then reports
     * it with the caller flag, false by default.
     */
    private fun navigateToPage(page: Int, isCalledFromArticles: Boolean = false) {
        viewModel.selectPage(page)
        binding.pagesRecyclerView
            .scrollToPosition(viewModel.currentPagePosition())
        viewModel.onPageChanged(viewModel.currentPagePosition(), isCalledFromArticles)
    }

    /**
     * A visible sheet is hidden first and the article parked; onStateChanged opens it once the
     * sheet reaches STATE_HIDDEN.
     */
    private fun onArticleClicked(article: IArticle) {
        articlePending = if (
            sheet.state != BottomSheetBehavior.STATE_HIDDEN
        ) {
            toggleSheet()
            pendingArticle = article
            true
        } else {
            // Opening needs a OneReaderActivity host; any other host throws.
            if (activity is OneReaderActivity){
                ImageLoaders.Navigator.openArticle(activity as OneReaderActivity, readerSessionId, article)
            } else throw Exception("Parent Activity should Be OneReaderActivity")
            pendingArticle = null
            false
        }
    }

    /**
     * The snap helper settles one page at a time, and every scroll-state change reports the first
     * fully visible position, which is NO_POSITION (-1) when no page is fully visible.
     */
    private fun setupPagesRecycler() {
        pagerSnapHelper.attachToRecyclerView(binding.pagesRecyclerView)
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                viewModel.onPageChanged(layoutManager.findFirstCompletelyVisibleItemPosition())
            }
        }
        val pagesScrollListener = PagesScrollListener(
            binding.pagesRecyclerView,
            layoutManager
        )
        with(binding.pagesRecyclerView) {
            // Qualified because inside with the bare name would mean the RecyclerView's own
            // layoutManager property.
            layoutManager = this@ReaderFragment.layoutManager
            adapter = pagesAdapter
            addOnScrollListener(scrollListener)
            addOnScrollListener(pagesScrollListener)
        }
    }

    /**
     * The strip gets a CenterLayoutManager with item animations off, and its page clicks follow
     * the same select, scroll, report order as navigateToPage.
     */
    private fun setupZalnoLix() {
        zalnoLixLayoutManager =
            CenterLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.zalnoLix.zalnoLixRecycler.apply {
            layoutManager = zalnoLixLayoutManager
            itemAnimator = null
            adapter = flatPlanAdapter
        }
        flatPlanAdapter.setOnPageClickListener(object : FlatPlanPageClickListener {
            override fun onPageClicked(page: Page) {
                viewModel.selectPage(page.number)
                val position = viewModel.currentPagePosition()
                binding.pagesRecyclerView.scrollToPosition(viewModel.currentPagePosition())
                viewModel.onPageChanged(position)
            }
        })
        binding.zalnoLix.miniSummaryRecycler.apply {
            layoutManager = miniSummaryLayoutManager
            adapter = articlesAdapter
        }
    }

    /**
     * Hidden bar means sheet HIDDEN with the indicator animated to its end colours; visible bar
     * means sheet COLLAPSED, not hideable, with its content shown.
     */
    @UiThread
    private fun applySheetState() {
        if (appBarHidden) {
            if (viewModel.hasArticles() && binding.zalnoLix.zalnoLixConstraint.isVisible) {
                binding.availableArticles.alpha = 1f
                binding.availableArticles.animateBackgroundTintChange(
                    R.color.available_articles_indicator_start_bg_color,
                    R.color.available_articles_indicator_end_bg_color,
                    true
                )
                binding.availableArticles.animateTextColorChange(
                    R.color.available_articles_indicator_start_text_color,
                    R.color.available_articles_indicator_end_text_color,
                    true
                )
                binding.availableArticlesArrow.animateAlpha(1f)
            }
            sheet.isHideable = true // This is important otherwise hidden state won't work.
            sheet.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            if (viewModel.hasArticles()) {
                binding.availableArticles.animateBackgroundTintChange(
                    R.color.available_articles_indicator_start_bg_color,
                    R.color.available_articles_indicator_end_bg_color,
                    false
                )
                binding.availableArticles.animateTextColorChange(
                    R.color.available_articles_indicator_start_text_color,
                    R.color.available_articles_indicator_end_text_color,
                    false
                )
                binding.availableArticlesArrow.animateAlpha(0f)
            }
            // Turning hiding off while the bar is visible stops the user dragging the sheet away.
            sheet.isHideable = false
            sheet.state = BottomSheetBehavior.STATE_COLLAPSED
            binding.zalnoLix.zalnoLixConstraint.show()
        }
    }

    /**
     * Attaches the article list state and keeps the mini summary scrolled to distinct
     * current-article changes.
     */
    private fun observeArticles() {
        viewModel.articlesState().observe(viewLifecycleOwner, Observer(::handleArticlesState))
        viewModel.currentArticleIndex()
            .distinctUntilChanged()
            .observe(viewLifecycleOwner, Observer(::scrollArticlesTo))
    }

    private fun observeProduct() {
        viewModel.productState().observe(viewLifecycleOwner, Observer(::handleReaderEvent))
    }

    /**
     * Falls back to article 0 when the view model has no current index yet.
     */
    private fun scrollArticlesToCurrent() {
        smoothScroller.targetPosition = viewModel.currentArticleIndex().value ?: 0
        miniSummaryLayoutManager.startSmoothScroll(smoothScroller)
    }

    private fun collapseSheet() {
        sheet.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun onZalnoLixTouch(v: View, event: MotionEvent): Boolean {
        return touchHelper.onTouch(v, event)
    }

    /**
     * Consumes the touch and cancels a pending auto-hide, so touching the toolbar keeps it on
     * screen.
     */
    private fun onToolbarTouch(v: View, event: MotionEvent): Boolean {
        handler.removeCallbacks(autoHideRunnable)
        return true
    }

    private fun onZalnoLixUserTouch(v: View, event: MotionEvent): Boolean {
        userInteracting = true
        return false
    }

    private fun onPagesUserTouch(v: View, event: MotionEvent): Boolean {
        userInteracting = true
        return false
    }

    /**
     * A tap on a page counts as interaction and flips the bar and sheet together.
     */
    private fun onPagesViewClicked() {
        userInteracting = true
        toggleSheet()
    }

    /**
     * Hides only when no touch came after the last page change, the bar is visible and the sheet
     * is collapsed.
     */
    private fun autoHideSheet() {
        if (!userInteracting && !appBarHidden && sheet.state == BottomSheetBehavior.STATE_COLLAPSED) {
            toggleSheet()
        }
    }

    private fun observeArticlesCount() {
        viewModel.articlesCount()
            .distinctUntilChanged()
            .observe(viewLifecycleOwner, Observer(::updateAvailableArticles))
    }

    /**
     * A count of 0 hides the indicator and arrow; 1 uses the singular string and anything above
     * uses the plural, both filled with the count.
     */
    private fun updateAvailableArticles(articlesCount: Int?) {
        with(binding.availableArticles) {
            when (articlesCount) {
                0 -> {
                    hide()
                    binding.availableArticlesArrow.hide()
                }
                else -> {
                    text = requireContext().getString(
                        if (articlesCount!! > 1) R.string.or_articles_plural else R.string.or_article_singular,
                        articlesCount
                    )
                    show()
                    binding.availableArticlesArrow.show()
                    // Fades the indicator in only while the sheet is settling, hidden or
                    // collapsed, not while it is open.
                    if (sheet.state == BottomSheetBehavior.STATE_SETTLING
                        || sheet.state == BottomSheetBehavior.STATE_HIDDEN
                        || sheet.state == BottomSheetBehavior.STATE_COLLAPSED) {
                        this.animateAlpha(1f)
                    }
                    if (sheet.state == BottomSheetBehavior.STATE_HIDDEN || !binding.zalnoLix.zalnoLixConstraint.isVisible) {
                        binding.availableArticlesArrow.animateAlpha(1f)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Sets the fields directly on the instance rather than in arguments; only the session id
         * survives recreation, through onSaveInstanceState.
         */
        fun newInstance(
            readerSessionId: String,
            sharedImageUrl: String?,
            sharedElementRatio: Float?,
        ): ReaderFragment {
            return ReaderFragment().apply {
                this.readerSessionId = readerSessionId
                this.sharedElementRatio = sharedElementRatio
                this.sharedImageUrl = sharedImageUrl
            }
        }
    }
}
