/*
 * Splits the SSO login between a View and a ViewModel. The View opens the login form, shows
 * loading and errors, and returns a result. The ViewModel supplies the form's URL and handles the
 * URI the form redirects back with.
 */
package com.evdarix.mlks.module.login.contract

import android.net.Uri
import io.reactivex.Completable
import io.reactivex.Single

interface SsoLoginContract {

    interface View {
        fun showErrorMessage(throwable: Throwable)
        fun showLoading()
        fun goToBack()
        fun goToBackWithResult(hasSucceed: Boolean)
        fun onCancelClicked()
        fun openUrl(url: String)
        fun onLoginStart(externalParameters: String?)
        fun onLoginResult(resultUri: Uri?)
        fun onLoginSucceed()
    }

    interface ViewModel {
        fun getLoginFormUrl(externalParameters: String?): Single<String>
        fun onLoginResult(resultUri: Uri?): Completable
    }
}
