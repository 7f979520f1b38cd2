package com.evdarix.onereader.feature

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.layout.OneReaderActivityBinding
import app.summary.SummaryFragment
import session.ReaderSessions
import com.evdarix.onereader.R
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.repository.ProductRepository
import threads.ThreadHost
import pdf.zoom.tiled.PdfTiledRenderer
import license.LicenseChecker
import extras.ReaderSessionExtras
import reader.ui2.ReaderFragment
import backpress.BackPressHandler

/**
 * Hosts the **OneReader** fragments: [ReaderFragment] .<br/>
 *
 * This activity must receive the OneReader configuration ([ReaderSettings]) via an intent when created.<br/>
 * Use the [OneReaderActivity.newIntent] method to create such an intent.<br/>
 *
 * If the activity is stopped by the system, the [readerSessionId] that identifies the configuration in the [ReaderSession]
 * must be saved in order to retrieve the configuration when the activity is relaunched by the system.<br/>
 *
 * When the activity is actually destroyed, the ReaderSession must be closed and removed with [ReaderSessions.closeSession].<br/>
 *
 * Activities started through [resultLauncher] may return RESULT_OK with an extra integer value ([ARTICLE_INDEX])
 * that represents the article index to open in the [ReaderFragment].
 */
class OneReaderActivity : AppCompatActivity() {
    companion object {
        const val SHARED_ELEMENT_TRANSITION_NAME = "oneReaderImageTransition"
        const val ARTICLE_INDEX = "articleIndex"
        private val TAG = OneReaderActivity::class.java.simpleName

        /**
         * Creates an intent to start the OneReader Activity.
         *
         * @param context The calling activity context
         * @param readerSettings Reader Configuration
         * @param productRepository Repository for session resources
         * @param readerListener Listener for OneReader events
         * @param sharedElementImageUrl Url of the shared image
         * @param sharedElementRatio Ratio of the shared image
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            readerSettings: ReaderSettings,
            productRepository: ProductRepository,
            readerListener: ReaderListener?,
            sharedElementImageUrl: String? = null,
            sharedElementRatio: Float? = null
        ): Intent =
            Intent(context, OneReaderActivity::class.java)
                .apply {
                    // The session is built here, while the caller's context, repository and
                    // listener are available. onCreate reads the id back from this intent with
                    // getSessionId.
                    ReaderSessionExtras.putSession(
                        this,
                        ReaderSession(context, productRepository, readerSettings, readerListener)
                    )
                    // These two keys must match the ones read in onCreate.
                    putExtra("readerSharedBitmapKey", sharedElementImageUrl)
                    putExtra("readerSharedBitmapRatio", sharedElementRatio)
                }
    }

    /* ViewBinding of the activity layout */
    lateinit var binding: OneReaderActivityBinding

    /* Activity must open a ReaderSession with an id */
    private lateinit var readerSessionId: String

    /* ************************* *
     *  L I F E  C Y C L E S      *
     * ************************* */

    /**
     * Try to initialize the session.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is set before the license check, so a failed check shows its dialog over an
        // empty container and the activity stays open without a fragment.
        binding = OneReaderActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize reader sessionId from intent (will be override by saved instance state after)
        readerSessionId = ReaderSessionExtras.getSessionId(intent)

        // Ensure the SDK license is valid
        if (ensureSdkLicense().not()) return

        // Retrieves the shared image url from the extras and also its ratio if present
        val sharedImageUrl = intent.extras?.getString("readerSharedBitmapKey")
        // Bundle.getFloat yields 0f, not null, when no ratio was given. The result is null only
        // when the intent has no extras at all.
        val sharedImageRatio = intent.extras?.getFloat("readerSharedBitmapRatio")

        // First and only one time: initialize the Reader Fragment with the given configuration
        if (savedInstanceState == null) {
            // On recreation the FragmentManager restores the existing ReaderFragment, so adding it
            // again would stack a duplicate.
            showReaderFragment(readerSessionId, sharedImageUrl, sharedImageRatio)
        }
    }

    /**
     * Restore instance state for the used sessionId.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs after onCreate, so a saved id replaces the one read from the intent.
        if (savedInstanceState.containsKey("READER_SESSION_ID_KEY"))
            readerSessionId = savedInstanceState.getString("READER_SESSION_ID_KEY", "")
    }

    /**
     * Save instance state for the used sessionId.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without this, a system-recreated activity would fall back to the intent id only.
        outState.putString("READER_SESSION_ID_KEY", readerSessionId)
    }

    /**
     * If activity is destroyed, we remove the corresponding session.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Configuration changes also destroy the activity, but the session must survive them. The
        // listener is fetched before closeSession, while the session is still registered.
        if (isFinishing) {
            // Shutdown executor containing potential runs.
            ThreadHost.pool.shutdown()

            // Clear all pdf tiled renders from cache.
            PdfTiledRenderer.clearCaches()

            // Notify close button click from the reader listener
            ReaderSessions.getSession(readerSessionId).readerListener?.onCloseButtonClickListener()

            // Close the unique ReaderSession : which are no use anymore now
            ReaderSessions.closeSession(readerSessionId)
        }
    }

    /* ************************* *
     *  R E S U L T   L A U N C H E R
     * ************************* */

    /**
     * Handle the activity result:
     *  -  RESULT_OK : an article was selected
     *  -  extra data : ARTICLE_INDEX to show the index of the article selected by the user
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing result intent or missing extra becomes -1, and any negative index is
                // ignored.
                val intent: Intent? = result.data
                val index: Int = intent?.getIntExtra(ARTICLE_INDEX, -1) ?: -1
                if (index >= 0) {
                    // The reader fragment, also while the summary is shown over it
                    supportFragmentManager.findFragmentByTag(ReaderFragment::class.java.name).also { fragment ->
                        // Open the selected article in the reader fragment
                        if (fragment !is ReaderFragment) return@also
                        fragment.openArticleAt(index)
                    }
                }
            }
        }

    /* ************************* *
     *   B A C K   P R E S S
     * ************************* */
    override fun onBackPressed() {

        // Notify back key to the inner fragment; the summary fragment may consume it
        when (val fragment = supportFragmentManager.findFragmentById(R.id.oneReaderContainer)) {
            is BackPressHandler -> fragment.handleBack()
            is SummaryFragment -> if (fragment.handleBackPress()) return
        }
        // Default back handling still runs after BackPressHandler.handleBack. Only a
        // SummaryFragment returning true suppresses it.
        super.onBackPressed()
    }


    /* ************************* *
     *      P R I V A T E        *
     * ************************* */
    /**
     * To load the [ReaderFragment] with the right session:
     *
     *  @param readerSessionId The id to open the right [ReaderSession].
     *  @param sharedImageUrl The url to get the shared image
     *  @param sharedBitmapRatio The ratio of the shared image
     */
    private fun showReaderFragment(readerSessionId: String, sharedImageUrl: String?, sharedBitmapRatio: Float?) {
        // This is postponed before the fragment is added, so the shared-element enter transition
        // waits for startPostponedEnterTransition instead of running against an empty container.
        postponeEnterTransition()
        val fragment = ReaderFragment.newInstance(readerSessionId, sharedImageUrl, sharedBitmapRatio)
        // commitNow attaches the fragment synchronously, before onCreate returns. The class name
        // tag allows lookup by findFragmentByTag.
        supportFragmentManager.beginTransaction().replace(R.id.oneReaderContainer, fragment, ReaderFragment::class.java.name).commitNow()
    }

    /**
     * Check that SDK Licence is valid.
     */
    private fun ensureSdkLicense(): Boolean {
        try {
            // Throws LicenseException when the check fails. Other exception types propagate out of
            // onCreate.
            LicenseChecker.check(this)
        } catch (exception: LicenseChecker.LicenseException) {
            AlertDialog.Builder(this)
                .setTitle("Examplesoft Viewer SDK")
                .setMessage(exception.message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
            // false makes onCreate return before any fragment is shown.
            return false
        }
        return true
    }
}
