/*
 * Shows a reader session's articles and personalize controls on top of PersonalizeFragment.
 * newInstance sets the session id and start position. onCreateView inflates one layout and binds
 * each personalize binding to it. onViewCreated then builds the ArticlesViewModel, finds the
 * session's assets and the parent ReaderFragment, runs setup and starts observing. Only the
 * session id survives recreation, through the saved instance state.
 */
package app.reader

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.data.SharedPrefKeys
import com.evdarix.onereader.feature.base.view.OrFallbackView
import app.layout.ArticlesLayoutBinding
import app.layout.ArticlesReaderFragmentBinding
import app.layout.PersonalizeBrightnessBinding
import app.layout.PersonalizeLineSpacingBinding
import app.layout.PersonalizeTextSizeBinding
import app.layout.PersonalizeThemeBinding
import app.layout.ToolbarBinding
import reader.ui2.ReaderFragment
import assets.AssetsRepository
import session.ReaderSessions
import app.reader2.ArticleReaderViewModel
import app.reader2.ArticlesViewModel
import app.reader2.ArticlesViewModelFactory

class ArticlesFragment : PersonalizeFragment() {

    /**
     * Set by newInstance or restored from saved state; reading it before either throws, and that
     * includes the read in onSaveInstanceState.
     */
    private lateinit var readerSessionId: String
    /**
     * Starting position handed to the ViewModel factory; it is not saved, so after recreation it
     * is 0.
     */
    private var currentPosition = 0
    /**
     * Non-null only between onCreateView and onDestroyView; the overridden view properties below
     * throw outside that window.
     */
    private var binding: ArticlesReaderFragmentBinding? = null
    private var assetsRepository: AssetsRepository? = null
    private var parentFragment: ReaderFragment? = null

    override val rootLayout: ConstraintLayout get() = binding!!.articlesConstraint

    override val articlesRecyclerView: RecyclerView get() = binding!!.articlesRecycler

    override val fallbackView: OrFallbackView get() = binding!!.fallbackView

    override val loadingIndicator: ProgressBar get() = binding!!.progressBar

    override val toolbarBinding: ToolbarBinding get() = binding!!.toolbar

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ArticlesReaderFragmentBinding.inflate(inflater, container, false)
        // Every personalize binding binds to this same root, so they share one view hierarchy
        // rather than inflating their own.
        personalizeBinding = ArticlesLayoutBinding.bind(binding!!.root)
        brightnessBinding = PersonalizeBrightnessBinding.bind(personalizeBinding.root)
        textSizeBinding = PersonalizeTextSizeBinding.bind(personalizeBinding.root)
        lineSpacingBinding = PersonalizeLineSpacingBinding.bind(personalizeBinding.root)
        darkLightBinding = PersonalizeThemeBinding.bind(personalizeBinding.root)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("readerSessionId", readerSessionId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("readerSessionId")) {
                readerSessionId = savedInstanceState.getString("readerSessionId")!!
            }
        }

        val preferences = requireContext()
            .getSharedPreferences(
                SharedPrefKeys.SHARED_PREFERENCES_NAME.key,
                Context.MODE_PRIVATE
            )
        // The factory arguments matter only when the ViewModel is first created for this fragment;
        // once it exists, the retained instance is returned and the arguments are ignored.
        viewModel =
            ViewModelProvider(
                this,
                ArticlesViewModelFactory(readerSessionId, currentPosition, preferences)
            )[ArticlesViewModel::class.java]
        viewModel.onConfigurationChanged(requireContext().resources.configuration)
        assetsRepository = ReaderSessions.getSession(readerSessionId).assetsRepository
        // The result is null if no fragment has that tag; a fragment of another type under that
        // tag would make this cast throw.
        parentFragment =
            parentFragmentManager.findFragmentByTag(ReaderFragment::class.java.name) as ReaderFragment?
        setupRecyclerView()
        bindPersonalizeClicks()
        setupToolbarControls()
        setupPersonalize()
        observeState()
        observeArticles()
        viewModel.onContentChanged()
    }

    /**
     * distinctUntilChanged drops a state equal to the previous one, so a repeated equal error is
     * shown once; states other than ErrorState are ignored here.
     */
    private fun observeState() {
        viewModel
            .stateLiveData
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) { readerState: ArticleReaderViewModel.ReaderState? ->
                when (readerState) {
                    is ArticleReaderViewModel.ReaderState.ErrorState -> {
                        showReaderError(readerState.error)
                    }
                    else -> Unit
                }
            }
    }

    companion object {
        fun newInstance(readerSessionId: String, currentPosition: Int) =
            ArticlesFragment().apply {
                this.readerSessionId = readerSessionId
                this.currentPosition = currentPosition
            }
    }
}
