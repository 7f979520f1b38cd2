/*
 * Pairs a logout View, which opens the sign-out form and reports the outcome, with a ViewModel
 * that gives the form's URL and ends the session.
 */
package com.evdarix.mlks.module.login.contract

import android.net.Uri
import io.reactivex.Completable
import io.reactivex.Single

interface SsoLogoutContract {

    interface View {
        fun showErrorMessage(throwable: Throwable)
        fun showLoading()
        fun goToBack()
        fun goToBackWithResult(hasSucceed: Boolean)
        fun onCancelClicked()
        fun openUrl(url: String)
        fun onLogoutStart()
        fun onLogoutResult(resultUri: Uri?)
        fun onLogoutSucceed()
    }

    interface ViewModel {
        fun getLogoutFormUrl(): Single<String>
        /**
         * hasReturned only tells whether the form came back; unlike the login, no URI is passed
         * on.
         */
        fun onLogoutResult(hasReturned: Boolean): Completable
        fun logoutOnSessionExpired(throwable: Throwable): Completable
    }
}
