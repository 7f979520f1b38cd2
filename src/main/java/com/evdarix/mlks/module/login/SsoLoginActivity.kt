/*
 * Runs an SSO login in two passes over one activity. Without a data URI it shows a loading state,
 * asks the view model for the login form URL on the io scheduler, and opens that URL in a Custom
 * Tab. When the redirect returns as a data URI, either in the launching intent or through
 * onNewIntent, the view model handles it. The activity then finishes with RESULT_SUCCEED, or shows
 * an error panel whose cancel button finishes it with RESULT_FAILED. Every subscription goes into
 * disposables, which onDestroy clears.
 */
package com.evdarix.mlks.module.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.R
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.databinding.LoginSsoActivityBinding
import com.evdarix.mlks.module.login.contract.SsoLoginContract
import com.evdarix.mlks.module.login.viewmodel.SsoLoginViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SsoLoginActivity : AppCompatActivity(), SsoLoginContract.View {

    companion object {
        /**
         * These are custom result codes passed to setResult, not Activity.RESULT_OK or
         * RESULT_CANCELED, so callers must compare against these constants.
         */
        const val RESULT_SUCCEED = 1328
        const val RESULT_FAILED = 1029
        const val EXTERNAL_RAW_PARAMETERS_KEY = "EXTERNAL_KEY"
        const val REQUEST_CODE = 4394

        /**
         * The extra is written only when externalParameters is non-null, so onCreate reads null
         * under EXTERNAL_RAW_PARAMETERS_KEY in the other case and passes it on to onLoginStart.
         */
        fun newIntent(from: Context, externalParameters: String? = null): Intent {
            return Intent(from, SsoLoginActivity::class.java)
                .apply {
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    externalParameters?.let { putExtra(EXTERNAL_RAW_PARAMETERS_KEY, it) }
                }
        }

        val TAG: String = SsoLoginActivity::class.java.simpleName
    }

    private lateinit var configuration: KSConfiguration
    private lateinit var viewModel: SsoLoginContract.ViewModel
    private lateinit var binding: LoginSsoActivityBinding
    /**
     * Holds the subscriptions from onLoginStart and onLoginResult so that onDestroy can dispose
     * them before their callbacks reach a destroyed activity's binding.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginSsoActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The cast throws ClassCastException if the application object is not a KSApplication.
        val dependencies = (applicationContext as KSApplication).dependencies
        configuration = (applicationContext as KSApplication).appConfiguration
        val externalParameters: String? = intent?.extras?.getString(EXTERNAL_RAW_PARAMETERS_KEY)
        // The view model is built before the dispatch below because both branches call into it
        // immediately.
        viewModel = SsoLoginViewModel(
            dependencies.credentialsRepository,
            dependencies.memberRepository,
            dependencies.rightsRepository
        )
        // A data uri means the SSO redirect came back; otherwise the login flow starts
        val resultUri: Uri? = intent?.data
        if (resultUri != null) onLoginResult(resultUri) else onLoginStart(externalParameters)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    /**
     * Replaces the loading state with the error panel, whose cancel button leads to
     * goToBackWithResult(false), which sets RESULT_FAILED.
     */
    override fun showErrorMessage(throwable: Throwable) {
        throwable.printStackTrace()
        binding.ssoLoginFallbackView.showMessage(
            R.drawable.wow_smiley_svg,
            R.string.login_sso_error_title,
            R.string.login_sso_error_message
        )
        binding.ssoLoginFallbackView.showCancelButton { onCancelClicked() }
    }

    override fun showLoading() {
        binding.ssoLoginFallbackView.showLoading()
    }

    /**
     * A redirect delivered to a running instance arrives here; a null intent or one with no data
     * passes null to the view model unchanged.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        onLoginResult(intent?.data)
    }

    override fun goToBack() {
        Log.d(TAG, "goToBack:")
        finish()
    }

    /**
     * true sets 1328 (RESULT_SUCCEED) and false sets 1029 (RESULT_FAILED) before finishing.
     */
    override fun goToBackWithResult(hasSucceed: Boolean) {
        Log.d(TAG, "goToBackWithResult: $hasSucceed")
        setResult(if (hasSucceed) RESULT_SUCCEED else RESULT_FAILED)
        finish()
    }

    override fun onCancelClicked() {
        goToBackWithResult(false)
    }

    /**
     * One tint from configuration colours the navigation bar, toolbar and secondary toolbar, and
     * it is reused for both the light and dark schemes, so the tab looks the same under either
     * system theme.
     */
    override fun openUrl(url: String) {
        Log.d(TAG, "openUrl: $url")
        val colorBarScheme = CustomTabColorSchemeParams.Builder()
            .setNavigationBarColor(configuration.navigationTintColor(applicationContext))
            .setToolbarColor(configuration.navigationTintColor(applicationContext))
            .setSecondaryToolbarColor(configuration.navigationTintColor(applicationContext))
            .build()
        val customTabsIntent = CustomTabsIntent.Builder()
            .setShowTitle(false)
            .setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_LIGHT, colorBarScheme)
            .setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, colorBarScheme)
            .build()
        customTabsIntent.launchUrl(this, Uri.parse(url))
    }

    /**
     * Work runs on the io scheduler and results come back on the main thread, because both
     * handlers touch views or launch an activity.
     */
    override fun onLoginStart(externalParameters: String?) {
        Log.d(TAG, "onLoginStart: external:$externalParameters")
        showLoading()
        val disposable = viewModel.getLoginFormUrl(externalParameters)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { url -> handleLoginFormUrl(url) },
                { throwable -> handleLoginStartError(throwable) }
            )
        disposables.add(disposable)
    }

    /**
     * The view model's stream carries no value: completion counts as success and finishes the
     * activity, and any error shows the error panel.
     */
    override fun onLoginResult(resultUri: Uri?) {
        Log.d(TAG, "onLoginResult: resultUri: $resultUri")
        showLoading()
        val disposable = viewModel.onLoginResult(resultUri)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { handleLoginSucceeded() },
                { throwable -> handleLoginResultError(throwable) }
            )
        disposables.add(disposable)
    }

    override fun onLoginSucceed() {
        Log.d(TAG, "onLoginSucceed")
        goToBackWithResult(true)
    }

    private fun handleLoginFormUrl(url: String) {
        Log.d(TAG, "onLoginStart: login form url: $url")
        openUrl(url)
    }

    private fun handleLoginStartError(throwable: Throwable) {
        Log.e(TAG, "onLoginStart: error: $throwable")
        showErrorMessage(throwable)
    }

    private fun handleLoginResultError(throwable: Throwable) {
        Log.e(TAG, "onLoginResult: error: $throwable")
        showErrorMessage(throwable)
    }

    private fun handleLoginSucceeded() {
        onLoginSucceed()
    }
}
