/*
 * Runs an SSO logout on the same layout as the login screen. Without a data URI it fetches the
 * logout URL. A non-empty URL opens in a Custom Tab, while an empty or null one goes straight to
 * onLogoutResult. If fetching the URL fails, the error goes to the view model's session-expired
 * logout, and when that completes the activity finishes with RESULT_SUCCEED. A returning redirect
 * tells the view model only whether a URI arrived, then finishes with RESULT_SUCCEED or shows the
 * error panel.
 */
package com.evdarix.mlks.module.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import com.evdarix.mlks.R
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.databinding.LoginSsoActivityBinding
import com.evdarix.mlks.module.login.contract.SsoLogoutContract
import com.evdarix.mlks.module.login.viewmodel.SsoLogoutViewModel
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SsoLogoutActivity : AppCompatActivity(), SsoLogoutContract.View {

    companion object {
        /**
         * Same values as the login screen's result codes, so a caller can check both with one set
         * of numbers.
         */
        const val RESULT_SUCCEED = 1328
        const val RESULT_FAILED = 1029

        fun newIntent(from: Context): Intent {
            return Intent(from, SsoLogoutActivity::class.java)
                .apply {
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                }
        }

        val TAG: String = SsoLogoutActivity::class.java.simpleName
    }

    private lateinit var configuration: KSConfiguration
    private lateinit var viewModel: SsoLogoutContract.ViewModel
    private lateinit var binding: LoginSsoActivityBinding
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginSsoActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val dependencies = (applicationContext as KSApplication).dependencies
        configuration = (applicationContext as KSApplication).appConfiguration
        viewModel = SsoLogoutViewModel(
            dependencies.credentialsRepository,
            dependencies.loginRepository
        )
        // A data uri means the SSO redirect came back; otherwise the logout flow starts
        intent?.data?.let { onLogoutResult(it) } ?: onLogoutStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    /**
     * Swaps the loading state for the logout error panel, and cancel finishes with RESULT_FAILED.
     */
    override fun showErrorMessage(throwable: Throwable) {
        binding.ssoLoginFallbackView.showMessage(
            R.drawable.wow_smiley_svg,
            R.string.logout_sso_error_title,
            R.string.logout_sso_error_message
        )
        binding.ssoLoginFallbackView.showCancelButton { onCancelClicked() }
    }

    override fun showLoading() {
        binding.ssoLoginFallbackView.showLoading()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Even an intent without data reaches onLogoutResult, and the view model then receives
        // false.
        onLogoutResult(intent?.data)
    }

    override fun goToBack() {
        finish()
    }

    override fun goToBackWithResult(hasSucceed: Boolean) {
        setResult(if (hasSucceed) RESULT_SUCCEED else RESULT_FAILED)
        finish()
    }

    override fun onCancelClicked() {
        goToBackWithResult(false)
    }

    /**
     * Uses the same tinting as the login Custom Tab, applied to both light and dark schemes.
     */
    override fun openUrl(url: String) {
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
     * A failure anywhere in fetchLogoutFormUrl, including an exception thrown by the URL handler
     * inside doOnSuccess, is replaced by the session-expired logout. The error panel appears only
     * if that fallback also fails.
     */
    override fun onLogoutStart() {
        Log.d(TAG, "onLogoutStart:")
        showLoading()
        val disposable = fetchLogoutFormUrl()
            .onErrorResumeNext {
                logoutAfterSessionExpired(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onLogoutStartCompleted() },
                { handleLogoutStartError(it) }
            )
        disposables.add(disposable)
    }

    override fun onLogoutResult(resultUri: Uri?) {
        Log.d(TAG, "onLogoutResult: resultUri: $resultUri")
        showLoading()
        // Only the presence of a URI is passed on, so the Uri.EMPTY sent by handleLogoutFormUrl
        // counts as true because it is non-null.
        val disposable = viewModel.onLogoutResult(resultUri != null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { handleLogoutSucceeded() },
                { throwable -> handleLogoutResultError(throwable) }
            )
        disposables.add(disposable)
    }

    override fun onLogoutSucceed() {
        Log.d(TAG, "onLogoutSucceed")
        goToBackWithResult(true)
    }

    /**
     * Turns the URL Single into a Completable by consuming the URL in doOnSuccess on the main
     * thread, before completion reaches onLogoutStart.
     */
    private fun fetchLogoutFormUrl(): Completable {
        return viewModel.getLogoutFormUrl()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { url -> handleLogoutFormUrl(url) } // TODO: we do a side-effect here, this is not ideal. We would need to use a struct that contains the url and use this struct instead.
            .ignoreElement()
    }

    /**
     * doOnComplete finishes the activity with success before the outer subscriber's
     * onLogoutStartCompleted runs.
     */
    private fun logoutAfterSessionExpired(throwable: Throwable): Completable {
        return viewModel.logoutOnSessionExpired(throwable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { handleSessionExpiredLogoutCompleted() }
    }

    private fun handleSessionExpiredLogoutCompleted() {
        Log.d(TAG, "logoutOnSessionExpired: completed")
        onLogoutSucceed()
    }

    private fun onLogoutStartCompleted() {
        Log.d(TAG, "onLogoutStart: completed")
    }

    private fun handleLogoutSucceeded() = onLogoutSucceed()

    /**
     * A null or empty URL, for example "", skips the browser and goes directly to the result step
     * with a non-null Uri.EMPTY.
     */
    private fun handleLogoutFormUrl(url: String?) {
        if (!url.isNullOrEmpty()) {
            openUrl(url)
        } else {
            onLogoutResult(Uri.EMPTY)
        }
    }

    private fun handleLogoutStartError(throwable: Throwable) {
        Log.e(TAG, "onLogoutStart: error: $throwable")
        showErrorMessage(throwable)
    }

    /**
     * This error path covers only the result step, not the start step.
     */
    private fun handleLogoutResultError(throwable: Throwable) {
        Log.e(TAG, "onLogoutFailed: error: $throwable")
        showErrorMessage(throwable)
    }

}
