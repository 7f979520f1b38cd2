package app.reader

import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.layout.ArticlesLayoutBinding
import app.layout.PersonalizeBrightnessBinding
import app.layout.PersonalizeLineSpacingBinding
import app.layout.PersonalizeTextSizeBinding
import app.layout.PersonalizeThemeBinding
import app.layout.ToolbarBinding
import app.reader2.ArticleReaderViewModel
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.error.ReaderErrorType
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.feature.base.view.OrFallbackView
import com.evdarix.onereader.feature.base.view.layout.PreloadLinearLayoutManager
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.invisible
import com.evdarix.onereader.utils.reduceDragSensitivity
import com.evdarix.onereader.utils.show
import com.evdarix.onereader.utils.translateToBottom
import com.evdarix.onereader.utils.translateToTop
import com.evdarix.onereader.utils.updateVisibility
import com.google.android.material.snackbar.Snackbar
import reader.articles.ArticlePageAdapter
import navigation.ImageLoaders
import reader.speech.TextToSpeechHelper
import reader.style.applyDisplayModeStyle
import reader.style.backgroundColor
import reader.ui.SnackbarUtils
import reader.ui.applyDisplayMode
import reader.ui.bindLogoAndTitle

/**
 * Covers the deprecated onBackPressed and setStatusBarColor calls.
 */
@Suppress("DEPRECATION")
abstract class PersonalizeFragment : Fragment() {

    lateinit var viewModel: ArticleReaderViewModel

    /**
     * Toolbar binding containing app bar and close button
     */
    abstract val toolbarBinding: ToolbarBinding

    /**
     * Personalize bar binding
     */
    lateinit var personalizeBinding: ArticlesLayoutBinding

    /**
     * Binding containing text size controls
     */
    lateinit var textSizeBinding: PersonalizeTextSizeBinding

    /**
     * Binding containing auto, dark and light mode controls
     */
    lateinit var darkLightBinding: PersonalizeThemeBinding

    /**
     * Binding containing line spacing controls
     */
    lateinit var lineSpacingBinding: PersonalizeLineSpacingBinding

    /**
     * Binding containing brightness control
     */
    lateinit var brightnessBinding: PersonalizeBrightnessBinding

    /**
     * Progress bar shown while articles are loading
     */
    abstract val loadingIndicator: ProgressBar

    /**
     * View used to display reader errors
     */
    abstract val fallbackView: OrFallbackView?

    /**
     * Scroll listener of the articles recycler view
     */
    private lateinit var scrollListener: RecyclerView.OnScrollListener

    /**
     * Root layout, its background follows the display mode
     */
    abstract val rootLayout: ConstraintLayout

    /**
     * Recycler view used to display articles
     */
    abstract val articlesRecyclerView: RecyclerView

    /**
     * Whether toolbar and bottom buttons are translated out of the screen
     */
    private var navViewsHidden = false

    open fun onNavViewsVisibilityChanged(navViewsAreHidden: Boolean) = Unit

    /**
     * Starts as STOPPED so the first listen click starts playback.
     */
    private var textToPlayState = TextToPlayState.STOPPED

    /**
     * Personalize panel state, toggled by the personalize buttons
     */
    private var personalizeOpen = true

    /**
     * Adapter holding the article pages
     */
    val adapter: ArticlePageAdapter by lazy { ArticlePageAdapter() }

    /**
     * Snaps the recycler view page by page
     */
    private val snapHelper = PagerSnapHelper()

    /**
     * Pages currently submitted to the adapter
     */
    private var articles: List<ArticlePageAdapter.PageItem> = emptyList()

    /**
     * Observe product header to display it on toolbar
     * and bind the close button
     */
    protected open fun setupToolbarControls() {
        // Null headers are ignored, leaving the previous logo and title in place.
        viewModel.headerLiveData.observe(viewLifecycleOwner) { productHeader ->
            productHeader?.also { toolbarBinding.bindLogoAndTitle(it) }
        }

        toolbarBinding.closeButton.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Display the reader error in the fallback view,
     * closing it finishes the activity
     */
    fun showReaderError(readerError: ReaderError) {
        val title: String?
        val message: String?
        when (readerError.type) {
            ReaderErrorType.NETWORK_ERROR -> {
                title = getString(R.string.or_network_error_title)
                message = getString(R.string.or_network_error_message)
            }
            ReaderErrorType.ACCESS_ERROR -> {
                title = getString(R.string.or_access_error_title)
                message = getString(R.string.or_access_error_message)
            }
            ReaderErrorType.DEFAULT -> {
                title = getString(R.string.or_default_error_title)
                message = getString(R.string.or_error_technical_issues)
            }
            else -> {
                // Types without a dedicated string use the error's own title and message, which
                // may be null.
                title = readerError.title
                message = readerError.message
            }
        }
        val imageResId = readerError.imageResId
        // When fallbackView is null nothing is shown and the activity stays open.
        fallbackView?.bind(title, message, imageResId, null) {
            activity?.finish()
        }
    }

    /**
     * Bind personalize bar controls
     */
    protected fun setupPersonalize() {
        // Every binding and viewModel must be assigned first; reading an unset lateinit property
        // throws UninitializedPropertyAccessException.
        setupTextSizeControl()
        setupLineSpacingControl()
        setupDarkLightControl()
        setupBrightnessControl()
        bindBookmarkPanel()
    }

    /**
     * Set the seek bar to the system screen brightness when [ArticleReaderViewModel.pendingPosition] is -1
     * and apply seek bar changes to the window brightness
     */
    private fun setupBrightnessControl() {
        brightnessBinding.apply {
            // Only when pendingPosition is -1 is the seek bar seeded from the system brightness;
            // otherwise its current progress is kept. Settings.System.getInt without a default
            // throws SettingNotFoundException when the setting is absent.
            if (viewModel.pendingPosition == -1) {
                brightnessSeekBar.progress =
                    Settings.System.getInt(requireContext().contentResolver, Settings.System.SCREEN_BRIGHTNESS)
            }
            brightnessSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    val layoutParams = requireActivity().window.attributes
                    // Seek bar progress 0..255 maps to the window's 0.0..1.0 brightness; e.g. 128
                    // / 255F ≈ 0.50. This only changes this window, not the system setting.
                    layoutParams.screenBrightness = progress / 255F
                    // The attributes must be assigned back to the window; changing the returned
                    // object alone does not apply the new brightness.
                    requireActivity().window.attributes = layoutParams
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit
                override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
            })
        }
    }

    /**
     * Auto / dark / light mode buttons used to select the display mode
     * The display mode is applied to the bars, the root layout and every article page
     */
    protected fun setupDarkLightControl() {
        darkLightBinding.apply {
            // Below API 28 the mode buttons are hidden, but the observer is still registered and
            // keeps styling the bars and pages.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) darkLightGroup.hide()
            viewModel.displayModeLiveData.observe(viewLifecycleOwner) { displayMode ->
                autoModeImage.isActivated = displayMode == DisplayMode.AUTO
                lightModeButton.isActivated = displayMode == DisplayMode.LIGHT
                darkModeButton.isActivated = displayMode == DisplayMode.DARK
                toolbarBinding.applyDisplayMode(displayMode)
                personalizeBinding.applyDisplayModeStyle(displayMode)
                textSizeBinding.applyDisplayModeStyle(displayMode)
                lineSpacingBinding.applyDisplayModeStyle(displayMode)
                brightnessBinding.applyDisplayModeStyle(displayMode)
                darkLightBinding.applyDisplayModeStyle(displayMode)
                //Update root layout color
                rootLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), displayMode.backgroundColor))
                Log.d("test", "initDisplayModePersonalization: ${articles.size}")
                //Update display mode for all pages
                adapter.currentList.forEach { item ->
                    item.displayMode = displayMode
                    item.alertModelUpdated?.invoke()
                }
            }
            darkModeButton.setOnClickListener { viewModel.setDisplayMode(DisplayMode.DARK) }
            lightModeButton.setOnClickListener { viewModel.setDisplayMode(DisplayMode.LIGHT) }
            autoModeImage.setOnClickListener { viewModel.setDisplayMode(DisplayMode.AUTO) }
        }
    }

    /**
     * Bind decrease and increase buttons to modify text size
     * Buttons are disabled when the limit is reached
     */
    protected fun setupTextSizeControl() {
        textSizeBinding.apply {
            viewModel.textSizeLiveData.observe(viewLifecycleOwner) { textSize ->
                decreaseTextSizeButton.isEnabled = !viewModel.isTextSizeMin
                increaseTextSizeButton.isEnabled = !viewModel.isTextSizeMax
                adapter.currentList.forEach { item ->
                    item.textSizeMultiplier = textSize
                    item.alertModelUpdated?.invoke()
                }
            }

            decreaseTextSizeButton.setOnClickListener { viewModel.decreaseTextSize() }
            increaseTextSizeButton.setOnClickListener { viewModel.increaseTextSize() }
        }
    }

    /**
     * Bind increase and decrease buttons to modify line spacing
     * Buttons are disabled when the limit is reached
     */
    protected fun setupLineSpacingControl() {
        lineSpacingBinding.apply {
            viewModel.lineSpacingLiveData.observe(viewLifecycleOwner) { lineSpacing ->
                increaseLineSpacingButton.isEnabled = !viewModel.isLineSpacingMax
                decreaseLineSpacingButton.isEnabled = !viewModel.isLineSpacingMin
                adapter.currentList.forEach { item ->
                    item.lineSpacingMultiplier = lineSpacing
                    item.alertModelUpdated?.invoke()
                }
            }

            increaseLineSpacingButton.setOnClickListener { viewModel.increaseLineSpacing() }
            decreaseLineSpacingButton.setOnClickListener { viewModel.decreaseLineSpacing() }
        }
    }

    /**
     * Start text to speech of the current article, or stop it when it is playing or loading
     */
    private fun onListenClicked() {
        // LOADING counts as playing, so a click during loading stops playback instead of starting
        // a second one.
        if (textToPlayState == TextToPlayState.STARTED || textToPlayState == TextToPlayState.LOADING) {
            textToSpeechHelper.stop()
        } else {
            viewModel.createTextToPlayModel()?.let { model ->
                if (model.text.isNullOrEmpty()) return@let
                textToSpeechHelper.speak(requireContext(), model.text, viewModel.readerSession.readerSettings.textToSpeechPreferredLanguage, object : BaseListener<TextToPlayState> {
                    override fun onSuccessListener(result: TextToPlayState) {
                        super.onSuccessListener(result)

                        // The view model is notified before the UI so both see the same state for
                        // the article.
                        viewModel.notifyTextToPlayStateChanged(model.article, result)
                        updateTextToPlayUi(result)
                    }

                    override fun onFailure(e: Throwable) {
                        super.onFailure(e)
                    }
                })
            }
        }
    }

    /**
     * Update text to play icon, text and progress bar
     * according to the state
     */
    private fun updateTextToPlayUi(textToPlayState: TextToPlayState) {
        // The state is stored before the UI update, including for states the when ignores, so the
        // next listen click decides on it.
        this.textToPlayState = textToPlayState
        when (textToPlayState) {
            TextToPlayState.STARTED -> {
                personalizeBinding.listenProgressBar.hide()
                personalizeBinding.listenIcon.show()
                personalizeBinding.listenText.show()
                personalizeBinding.listenIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_or_mute))
            }
            TextToPlayState.STOPPED, TextToPlayState.COMPLETED -> {
                personalizeBinding.listenIcon.show()
                personalizeBinding.listenText.show()
                // The icon only changes while the fragment still has a context; visibility is
                // restored either way.
                context?.let { context ->
                    personalizeBinding.listenIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_or_listen))
                }
                personalizeBinding.listenProgressBar.hide()
            }
            TextToPlayState.LOADING -> {
                personalizeBinding.listenIcon.hide()
                personalizeBinding.listenText.hide()
                personalizeBinding.listenProgressBar.show()
            }
            else -> Unit
        }
    }

    /**
     * Helper used to play text to speech
     * @see [TextToSpeechHelper]
     */
    val textToSpeechHelper: TextToSpeechHelper by lazy { TextToSpeechHelper() }

    /**
     * Toggle personalize panel
     */
    private fun togglePersonalizePanel() {
        // The flag is flipped before the animation, so the lambda below reads the new value when
        // it runs.
        personalizeOpen = !personalizeOpen
        personalizeBinding.personalizeWidgetContainer.translateToBottom(personalizeOpen, {
            if (personalizeOpen) personalizeBinding.personalizeWidgetContainer.invisible()
            viewModel.onSettingsVisibilityChanged(personalizeOpen)
        })
        // Once auto display is disabled the auto button is hidden; the visibility check skips
        // hiding it again.
        if (viewModel.isAutoDisplayDisabled && darkLightBinding.autoModeImage.visibility != View.GONE) darkLightBinding.autoModeImage.hide()
        updatePersonalizeButtonsEnabled()
    }

    /**
     * Personalize bar buttons activated / enabled according to personalizeOpen state
     */
    protected fun updatePersonalizeButtonsEnabled() {
        personalizeBinding.apply {
            // Personalize icon and label are activated when personalizeOpen is false, while share,
            // listen and bookmark are enabled only when it is true.
            personalizeIcon.isActivated = !personalizeOpen
            personalizeLabel.isActivated = !personalizeOpen
            shareConstraint.isEnabled = personalizeOpen
            shareText.isEnabled = personalizeOpen
            shareIcon.isEnabled = personalizeOpen
            listenConstraint.isEnabled = personalizeOpen
            listenIcon.isEnabled = personalizeOpen
            listenText.isEnabled = personalizeOpen
            bookmarkConstraint.isEnabled = personalizeOpen
            bookmarkIcon.isEnabled = personalizeOpen
            bookmarkLabel.isEnabled = personalizeOpen
        }
    }

    /**
     * Subscribe to view model's articles live data
     * [ArticleReaderViewModel.articleModels]
     *
     * Hide loading progress bar, register page listeners,
     * submit pages to the adapter and show personalize bar
     */
    protected fun observeArticles() {
        viewModel
            .articleModels
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { articlesPagers ->
                loadingIndicator.hide()

                //onToggleNavListener: hide and show navigation views when user clicks
                //onArticleViewClickListener: image, parent issue and next button clicks
                articlesPagers.forEach { pager ->
                    pager.onToggleNavListener = { shouldShow ->
                        toggleNavViewsVisibility(
                            shouldShow
                        )
                    }
                    pager.onClickListener = { view, data -> onArticleViewClickListener(view, data) }
                }

                articles = articlesPagers

                //Scroll to current article once the list is submitted
                adapter.submitList(articles) {
                    // Any exception from the scroll is swallowed so the pages and the personalize
                    // bar still show.
                    try {
                        articlesRecyclerView.scrollToPosition(viewModel.currentPosition)
                    } catch (e: Exception) {
                        //Ignored
                    }
                }
                personalizeBinding.root.show()
            }
    }

    /**
     * Establish application behavior when user clicks a specific page view
     *
     * @param view is the view that has been clicked
     * @param data is data associated to the current article, image url, parent issue
     */
    protected open fun onArticleViewClickListener(view: View, data: Any?) {
        when (view.id) {
            // data is cast according to the view id; a value of another type throws
            // ClassCastException.
            R.id.articleImage, R.id.prime_image -> ImageLoaders.load(requireActivity(), view as ImageView, data as String)
            R.id.parentConstraint, R.id.openIssue, R.id.issueDescription -> viewModel.openParentIssue(data as ArticleParentIssueModel)
            // Scrolls one page past the view model's current position.
            R.id.next_button -> articlesRecyclerView.smoothScrollToPosition(viewModel.currentPosition + 1)
        }
    }

    protected fun setupRecyclerView() {
        //LayoutManager used to place articles horizontally
        val layoutManager = PreloadLinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        //Notify view model of the first completely visible article when scroll state changes
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Reports RecyclerView.NO_POSITION (-1) when no page is fully visible, e.g. midway
                // through a swipe. It runs on every scroll state change, not only when the scroll
                // settles.
                viewModel.onFirstCompletelyVisibleItemChanged(layoutManager.findFirstCompletelyVisibleItemPosition())
            }
        }

        articlesRecyclerView.apply {
            //Snap page by page
            snapHelper.attachToRecyclerView(this)

            //Reduce drag sensitivity
            reduceDragSensitivity()

            //Assign layout manager and adapter
            this.layoutManager = layoutManager
            // Qualified because inside apply a bare adapter refers to RecyclerView.adapter.
            adapter = this@PersonalizeFragment.adapter

            addOnScrollListener(scrollListener)
        }

        //Show share & listen options according to reader settings
        viewModel.readerSession.readerSettings.apply {
            personalizeBinding.apply {
                shareConstraint.updateVisibility(shareEnabled)
                listenConstraint.updateVisibility(textToSpeechEnabled)
            }
        }
    }

    /**
     * Bind personalize bar clicks
     */
    open fun bindPersonalizeClicks() {
        personalizeBinding.apply {
            personalizeButton.setOnClickListener { togglePersonalizePanel() }
            personalizeWidgetContainer.setOnClickListener { togglePersonalizePanel() }
            shareConstraint.setOnClickListener { viewModel.shareArticle() }
            listenConstraint.setOnClickListener { onListenClicked() }
        }
    }

    /**
     * Hide or show top toolbar and bottom buttons
     * Only applies while personalizeOpen is set
     */
    open fun toggleNavViewsVisibility(shouldShow: Boolean?) {
        if (personalizeOpen) {
            // A non-null value is applied only when it differs from the stored flag, so repeated
            // values do not restart the animations; null flips the flag. Nothing happens while
            // personalizeOpen is false.
            shouldShow?.also { show ->
                if (show != navViewsHidden) {
                    navViewsHidden = show
                    toolbarBinding.appBar.translateToTop(navViewsHidden)
                    personalizeBinding.personalizeBottomButtons.translateToBottom(navViewsHidden)
                    onNavViewsVisibilityChanged(navViewsHidden)
                }
            } ?: run {
                navViewsHidden = !navViewsHidden
                toolbarBinding.appBar.translateToTop(navViewsHidden)
                personalizeBinding.personalizeBottomButtons.translateToBottom(navViewsHidden)
                onNavViewsVisibilityChanged(navViewsHidden)
            }
        }
    }

    /**
     * Bookmark button visibility follows reader settings,
     * its icon is activated when the article is bookmarked
     */
    private fun bindBookmarkPanel(){
        personalizeBinding.let {binding ->
            val settings = viewModel.readerSession.readerSettings
            binding.bookmarkConstraint.updateVisibility(settings.bookmarkEnabled)
            // A null value leaves the bookmark icon not activated.
            viewModel.bookmarkedLiveData.observe(viewLifecycleOwner) { isActive ->
                binding.bookmarkIcon.isActivated = isActive ?: false
            }

            binding.bookmarkConstraint.setOnClickListener {
                viewModel.toggleBookmark {
                    // The view may already be gone when the toggle completes, so the snackbar is
                    // shown only if it exists. It is offset by the bottom buttons' height.
                    view?.let { SnackbarUtils.showSnackbar(it, Snackbar.LENGTH_SHORT, binding.personalizeBottomButtons.height) }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        viewModel.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Display preferences are saved once the fragment itself is destroyed, not on each view
        // teardown.
        viewModel.saveDisplayPreferences()
    }

    override fun onDestroyView() {
        //Restore status bar appearance and color
        WindowInsetsControllerCompat(requireActivity().window, requireView())
            .isAppearanceLightStatusBars = requireContext().resources.getBoolean(R.bool.light_status_bar)
        requireActivity().window
            .setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.or_toolbar_background_color))
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Playback is released whenever the fragment pauses. Accessing the lazy helper here
        // creates it even if nothing was ever played.
        textToSpeechHelper.release()
    }
}
