/*
 * Shows a summary panel over the reader: a horizontal strip of rubrics and a vertical list of
 * articles, both filled from SummaryViewModel LiveData. onCreate resolves the reader session and
 * the host fragments found by tag, then onViewCreated attaches adapters and observers. A Loaded
 * state supplies the product that the toolbar and the rubric direction need. Rubric events rebuild
 * the strip and select its first entry, while Refresh and Close resubmit both lists. Back presses
 * go through handleBackPress, which slides the panel out, then lets the back press through and
 * opens any article picked by long press.
 */
package app.summary

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import app.layout.SummaryFragmentBinding
import app.reader.ParentReaderFragment
import reader.ui2.ReaderFragment
import session.ReaderSessions
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.SharedPrefKeys
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.base.view.layout.CenterLayoutManager
import com.evdarix.onereader.utils.animateEnterAlpha
import com.evdarix.onereader.utils.animateExitAlpha
import com.evdarix.onereader.utils.translateFromLeftToRight
import com.evdarix.onereader.utils.translateFromRightToLeft
import model.ProductHeaderModel
import assets.AssetsRepository
import reader.ui.SnackbarUtils
import reader.ui.applyDefaultMargin
import reader.ui.applyDisplayMode
import reader.ui.bindLogoAndTitle
import listing.SummaryArticleAdapter
import app.adapter.RubricAdapter
import app.viewmodel.SummaryViewModel
import app.viewmodel.SummaryViewModelFactory

class SummaryFragment : Fragment() {

  companion object {

    /**
     * Sets fields directly rather than arguments, so after recreation readerSessionId and the
     * position come only from the bundle written in onSaveInstanceState.
     */
    fun newInstance(readerSessionId: String, currentPosition: Int): SummaryFragment {
      return SummaryFragment().apply {
        this.readerSessionId = readerSessionId
        this.currentPosition = currentPosition
      }
    }
  }

  private var _binding: SummaryFragmentBinding? = null
  /**
   * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
   */
  private val binding get() = _binding!!

  private lateinit var assetsRepository: AssetsRepository

  private val rubricAdapter by lazy { RubricAdapter() }
  /**
   * Built lazily on first use in setupRecyclerViews, usually before any product has loaded, so the
   * isInitialized check falls back to left-to-right until a Loaded state sets reverseLayout.
   */
  private val centerLayoutManager by lazy {
    CenterLayoutManager(
      requireContext(),
      LinearLayoutManager.HORIZONTAL,
      ::product.isInitialized && product.direction == PageDirection.RIGHT_TO_LEFT
    )
  }

  private val articleAdapter by lazy { SummaryArticleAdapter() }
  private val linearLayoutManager by lazy { LinearLayoutManager(requireContext()) }

  private lateinit var viewModel: SummaryViewModel
  private lateinit var readerSessionId: String

  private lateinit var product: Product

  private var currentPosition = 0
  /**
   * Not reset in onDestroyView, so a view recreated on the same instance keeps its scroll instead
   * of jumping back to currentPosition.
   */
  private var initialScrollDone = false

  /**
   * True only while the exit slide runs, so repeated back presses do not start a second animation.
   */
  private var exitStarted = false

  private var parentListener: ParentReaderFragment? = null
  private var fallbackListener: ReaderFragment? = null
  /**
   * Set by a long press and read when the exit animation ends.
   */
  private var selectedArticle: IArticle? = null

  /**
   * Cleared at the end of the exit animation so the next back press is no longer consumed.
   */
  private var canGoBack = true

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    if (savedInstanceState?.containsKey("readerSessionId") == true) {
      readerSessionId = savedInstanceState.getString("readerSessionId")!!
    }

    if (savedInstanceState?.containsKey("currentArticlesPosition") == true) {
      currentPosition = savedInstanceState.getInt("currentArticlesPosition")
    }

    val sharedPreferences = requireContext().getSharedPreferences(
      SharedPrefKeys.SHARED_PREFERENCES_NAME.key,
      Context.MODE_PRIVATE
    )
    // readerSessionId must be set by newInstance or the saved bundle by now, or the lateinit read
    // throws.
    assetsRepository = ReaderSessions.get(readerSessionId).assetsRepository

    parentListener = (parentFragmentManager.findFragmentByTag(
      ParentReaderFragment::class.java.name
    ) as ParentReaderFragment?)

    fallbackListener = (parentFragmentManager.findFragmentByTag(
      ReaderFragment::class.java.name
    ) as ReaderFragment?)


    // Whether a parent host was found is passed on, so the view model knows which listener will
    // open articles.
    val factory = SummaryViewModelFactory(readerSessionId,
      assetsRepository,
      sharedPreferences,
      parentListener != null,
      requireContext().getString(R.string.or_summary_all_rubric)
    )
    viewModel =
      ViewModelProvider(this, factory).get(SummaryViewModel::class.java)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = SummaryFragmentBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Tells the parent host that the panel is gone before the binding is cleared.
    parentListener?.onSummaryDestroyed()
    // The layout managers are kept for the next view, which can take them only once freed.
    binding.articlesRecycler.layoutManager = null
    binding.rubricsRecycler.layoutManager = null
    _binding = null
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)

    outState.putString("readerSessionId", readerSessionId)
    // Stores the top visible row, so the restored list scrolls back to it on its first article
    // delivery.
    outState.putInt(
      "currentArticlesPosition",
      linearLayoutManager.findFirstVisibleItemPosition()
    )
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    animateSummaryIn()

    viewModel.load()

    setupClickListeners()
    // Adapters are attached before the observers start, so lists that arrive at once have a
    // recycler to land in.
    setupRecyclerViews()
    observeSummaryState()
    observeSummaryEvents()
    observeArticles()

  }

  private fun setupClickListeners() {
    binding.toolbar.closeButton.setOnClickListener { onBackButtonClick(it) }
    binding.transparentBackground.setOnClickListener { onTransparentBackgroundClick(it) }
  }

  private fun setupRecyclerViews() {
    binding.articlesRecycler.layoutManager = linearLayoutManager
    binding.articlesRecycler.adapter = articleAdapter

    binding.rubricsRecycler.layoutManager = centerLayoutManager
    binding.rubricsRecycler.adapter = rubricAdapter
  }

  private fun observeArticles() {
    viewModel.articles.observe(viewLifecycleOwner, ::onArticlesChanged)
  }


  private fun observeSummaryState() {
    // States equal to the previous one are dropped, so the toolbar is not rebuilt for a repeat.
    viewModel.summaryState.distinctUntilChanged()
      .observe(viewLifecycleOwner, ::onSummaryStateChanged)
  }

  private fun observeSummaryEvents() {
    // An event equal to the one before it is dropped, so two equal events in a row act once.
    viewModel.summaryEvents
      .distinctUntilChanged()
      .observe(viewLifecycleOwner, ::onSummaryEventChanged)
  }

  private fun refreshWithoutAnimation() {
    submitLists(false)
  }

  private fun setupToolbar() {
    // Reads product, so it may run only after a Loaded state has set it.
    binding.toolbar.bindLogoAndTitle(
      ProductHeaderModel(
        getString(R.string.or_summary),
        product.subtitle,
        null,
        null
      )
    )
    binding.toolbar.applyDefaultMargin()
    binding.toolbar.applyDisplayMode(viewModel.displayMode)
    val backgroundColor = when (viewModel.displayMode) {
      DisplayMode.AUTO -> R.color.or_summary_background
      DisplayMode.LIGHT -> R.color.or_summary_background_light
      DisplayMode.DARK -> R.color.or_summary_background_dark
    }.let {
      ContextCompat.getColor(requireContext(), it)
    }
    binding.summaryConstraint.setBackgroundColor(backgroundColor)
  }


  private fun animateSummaryIn() {
    binding.summaryConstraint.translateFromRightToLeft()
    binding.transparentBackground.animateEnterAlpha()
  }

  private fun animateSummaryOut() {
    exitStarted = true
    // The callback runs after the slide ends: clearing canGoBack makes handleBackPress return
    // false, so the back press sent here is handled normally and pops the summary before the
    // article opens.
    binding.summaryConstraint.translateFromLeftToRight {
      canGoBack = false
      exitStarted = false
      activity?.onBackPressed()

      selectedArticle?.let { article ->
        val listener = parentListener
        // The parent host takes precedence; the reader fragment is used only when no parent was
        // found by tag.
        if (listener != null) {
          listener.openArticle(article)
        } else {
          fallbackListener?.onArticleOpened(article)
        }
      }
    }
    binding.transparentBackground.animateExitAlpha()
  }

  private fun openArticle(article: IArticle) {
    viewModel.openArticle(requireActivity() as OneReaderActivity, article) {
      // The error callback may come after the view is gone, so the snackbar is shown only while a
      // view exists.
      view?.let { view -> SnackbarUtils.showSnackbar(view, Snackbar.LENGTH_SHORT) }
    }
  }

  private fun submitLists(isAnimated: Boolean = true) {
    // Both recyclers stay frozen until bindRubrics unfreezes them on the next rubric event.
    binding.rubricsRecycler.suppressLayout(true)
    rubricAdapter.submitList(viewModel.rubricItems(isAnimated))

    binding.articlesRecycler.suppressLayout(true)
    articleAdapter.submitList(viewModel.articleItems(isAnimated))
  }


  private fun closeWithArticle(article: IArticle) {
    // Remembered so the exit animation can open it once the panel has closed.
    selectedArticle = article
    requireActivity().onBackPressed()
  }


  private fun selectPosition(position: Int) {
    viewModel.selectPosition(position)
    rubricAdapter.select(position)
    // Offset 0 puts the chosen rubric at the start edge.
    centerLayoutManager.scrollToPositionWithOffset(position, 0)
  }


  private fun bindRubrics(rubrics: List<String>) {
    binding.articlesRecycler.suppressLayout(false)
    binding.rubricsRecycler.suppressLayout(false)
    rubricAdapter.submitList(rubrics.mapIndexed { position, rubric ->
      viewModel.rubricModel(rubric).apply {
        // Each model captures its own index, so tapping the third rubric selects position 2.
        onClick {
          selectPosition(position)
        }
      }
    })
    // Every new rubric list resets the selection to the first entry.
    selectPosition(0)
  }

  fun handleBackPress(): Boolean {
    // Trace: the first press starts the slide and returns true; presses during the slide return
    // true without restarting it; after the slide ends it returns false.
    if (canGoBack && !exitStarted) {
      animateSummaryOut()
    }
    return canGoBack
  }


  private fun onBackButtonClick(view: View) {
    activity?.onBackPressed()
  }

  private fun onArticlesChanged(articles: List<IArticle?>) {
    // An empty delivery is ignored, so the adapter keeps its previous rows.
    if (articles.isNotEmpty()) {
      // Null entries are dropped, so positions, including the restored one, count only non-null
      // articles.
      articleAdapter.submitList(articles.mapNotNull { article ->
        article?.let {
          viewModel.articleModel(it).apply {
            // A tap opens the article in place, while a long press closes the panel first and then
            // opens it.
            onClick { openArticle(it) }
            onLongClick { closeWithArticle(it) }
          }
        }
      })

      if (!initialScrollDone) {
        linearLayoutManager.scrollToPositionWithOffset(currentPosition, 0)
        initialScrollDone = true
      }
    }
  }

  private fun onSummaryStateChanged(state: SummaryViewModel.State) {
    when (state) {
      is SummaryViewModel.State.Pending -> {
        // Nothing is shown while loading
      }
      is SummaryViewModel.State.Loaded -> {
        this.product = state.product
        // The rubrics run from right to left in a right-to-left issue.
        centerLayoutManager.reverseLayout = product.direction == PageDirection.RIGHT_TO_LEFT
        setupToolbar()
        // Called after the toolbar is set up, once product holds the loaded value.
        viewModel.onProductReady()
      }
    }
  }

  private fun onSummaryEventChanged(event: SummaryViewModel.Event) {
    when (event) {
      is SummaryViewModel.Event.RubricsChanged -> {
        bindRubrics(event.rubrics)
      }
      is SummaryViewModel.Event.Refresh -> {
        submitLists()
      }
      SummaryViewModel.Event.Close -> {
        // Close resubmits both lists without animation; other events are ignored.
        refreshWithoutAnimation()
      }
      else -> {
        Unit
      }
    }
  }

  private fun onTransparentBackgroundClick(view: View) {
    activity?.onBackPressed()
  }
}
