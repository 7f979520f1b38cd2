package com.evdarix.onereader.feature

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.layout.OneReaderActivityBinding
import app.reader.ArticlesFragment
import app.summary.SummaryFragment
import session.ReaderSessions
import com.evdarix.onereader.R
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.repository.ProductRepository
import extras.ReaderSessionExtras

/**
 * Hosts **ArticlesFragment**. <br/>
 *
 * This activity must receive the OneReader configuration ([ReaderSettings]) via an intent when created.<br/>
 * Use the [OneReaderArticlesActivity.newIntent] method to create such an intent.<br/>
 *
 * If the activity is stopped by the system, the [readerSessionId] that identifies the configuration in the [ReaderSession]
 * must be saved in order to retrieve the configuration when the activity is relaunched by the system.<br/>
 *
 * When the activity is actually destroyed, the ReaderSession must be closed and removed with [ReaderSessions.closeSession].<br/>
 *
 */

class OneReaderArticlesActivity : AppCompatActivity() {

    companion object {
        private val TAG = OneReaderArticlesActivity::class.java.simpleName

        /**
         * Creates an intent to start the OneReader Articles Activity.
         *
         *
         * @param context The calling activity context
         * @param readerSettings Reader Configuration
         * @param productRepository Repository for session resources
         * @param readerListener Listener for OneReader events
         * @param currentPosition Position of the article to display.
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            readerSettings: ReaderSettings,
            productRepository: ProductRepository,
            readerListener: ReaderListener?,
            currentPosition: Int
        ): Intent = Intent(context, OneReaderArticlesActivity::class.java)
            .apply {
                // The session is built here from the caller's objects. onCreate recovers its id
                // with getSessionId.
                ReaderSessionExtras.putSession(
                    this,
                    ReaderSession(context, productRepository, readerSettings, readerListener)
                )
                // The same key is read in onCreate and reused as the saved-state key for the
                // position.
                putExtra("currentArticlePosition", currentPosition)
            }
    }

    /* ViewBinding of the activity layout */
    lateinit var binding: OneReaderActivityBinding

    /* Activity must open a ReaderSession with an id */
    private lateinit var readerSessionId: String

    /* Current position of the article viewed */
    private var currentArticlePosition: Int = 0

    /* ************************* *
     *  L I F E  C Y C L E S      *
     * ************************* */
    /**
     * Try to initialize the session.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = OneReaderActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize reader sessionId (will be override by saved instance state after)
        readerSessionId = ReaderSessionExtras.getSessionId(intent)

        // Both a missing extra and absent extras give position 0.
        currentArticlePosition = intent.extras?.getInt("currentArticlePosition") ?: 0

        // First and only one time : initialize the Articles Fragment with the given configuration
        if (savedInstanceState == null) {
            // On recreation the FragmentManager restores ArticlesFragment itself, so adding it
            // again would duplicate it.
            showArticlesFragment(readerSessionId, currentArticlePosition)
        }
    }

    /**
     * Restore instance state for the used sessionId and the current article position.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.containsKey("READER_SESSION_ID_KEY"))
            // This runs after onCreate, so the saved id overrides the intent id.
            readerSessionId = savedInstanceState.getString("READER_SESSION_ID_KEY", "")
        // A missing saved value resets the position to 0.
        currentArticlePosition = savedInstanceState.getInt("currentArticlePosition", 0)
    }

    /**
     * Save instance state for the used sessionId and the current article position.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("READER_SESSION_ID_KEY", readerSessionId)
        outState.putInt("currentArticlePosition", currentArticlePosition)
    }

    /**
     * If activity is destroyed, we remove the corresponding session.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Recreation after a configuration change must keep the session. Only a real finish
        // notifies the listener and then closes it. The listener is read before closeSession
        // removes the session.
        if (isFinishing) {
            // Notify close button click from the reader listener
            ReaderSessions.getSession(readerSessionId).readerListener?.onCloseButtonClickListener()
            // Close the corresponding ReaderSession
            ReaderSessions.closeSession(readerSessionId)
        }
    }

    /* ************************* *
     *   B A C K   P R E S S
     * ************************* */
    override fun onBackPressed() {
        // Only a SummaryFragment can consume back. Any other fragment, or an empty container,
        // falls through to the default handling.
        val consumed = when (val fragment = supportFragmentManager.findFragmentById(R.id.oneReaderContainer)) {
            is SummaryFragment -> fragment.handleBackPress()
            else -> false
        }
        if (!consumed) {
            // The reader that started this activity opens the page of the article read last
            (supportFragmentManager.findFragmentByTag(ArticlesFragment::class.java.name) as? ArticlesFragment)?.let {
                setResult(RESULT_OK, Intent().putExtra(OneReaderActivity.ARTICLE_INDEX, it.viewModel.currentPosition))
            }
            super.onBackPressed()
        }
    }


    /* ************************* *
     *       P R I V A T E       *
     * ************************* */
    /**
     * To load the [ArticlesFragment] with the right session.
     *  @param readerSessionId The id to open the right [ReaderSession].
     *  @param currentPosition Position of the article to display.
     */
    private fun showArticlesFragment(readerSessionId: String, currentPosition: Int) {
        val fragment = ArticlesFragment.newInstance(readerSessionId, currentPosition)
        // commitNow attaches the fragment synchronously. The class name tag allows lookup by
        // findFragmentByTag.
        supportFragmentManager.beginTransaction().replace(R.id.oneReaderContainer, fragment, ArticlesFragment::class.java.name).commitNow()
    }
}
