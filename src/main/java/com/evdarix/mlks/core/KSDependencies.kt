/*
 * Builds the shared objects as property initializers, in dependency order: preference stores, the
 * KCConfig, the library context, the API configuration, the repositories, and last the refresh
 * repository. Kotlin runs initializers and init blocks from top to bottom, so a property must stay
 * below the ones it uses. The init block then configures the V4 client for the whole process and
 * gives KCVersion its static catalog repository.
 */
package com.evdarix.mlks.core

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.evdarix.dependencyinjection.repository.catalog.CatalogRepository
import com.evdarix.dependencyinjection.repository.credentials.CredentialsRepository
import com.evdarix.dependencyinjection.repository.login.LoginRepository
import com.evdarix.dependencyinjection.repository.member.MemberRepository
import com.evdarix.dependencyinjection.repository.refresh.RefreshRepository
import com.evdarix.dependencyinjection.repository.rights.RightsRepository
import com.evdarix.dependencyinjection.repository.token.PushRepository
import com.evdarix.lib.mlkc.config.RefreshConfiguration
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.context.KCContextSettings
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager
import com.evdarix.lib.mlkc.dependencies.repository.credentials.ICredentialsRepository
import com.evdarix.lib.mlkc.dependencies.repository.login.ILoginRepository
import com.evdarix.lib.mlkc.dependencies.repository.member.IMemberRepository
import com.evdarix.lib.mlkc.dependencies.repository.rights.IRightsRepository
import com.evdarix.lib.mlkc.dependencies.repository.token.IPushRepository
import com.evdarix.lib.mlkc.dependencies.stores.KCSharedPreferencesManager
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.mlks.R
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.networking.ApiConfiguration
import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v4.api.client.APIV4RestClient

/**
 * The objects the kiosk's screens and repositories share, made once by KSApplication.
 */
class KSDependencies(application: Application, configuration: KSConfiguration) {

    /**
     * This one file is shared by the push, member, credentials and refresh repositories.
     */
    val sharedPreferences: SharedPreferences = application.getSharedPreferences("ks_app", Context.MODE_PRIVATE)

    /**
     * The switches live in their own file, separate from "ks_app".
     */
    val preferencesManager: PreferencesManager = KCSharedPreferencesManager(application)

    /**
     * Built once, so the context settings, the API configuration and the refresh configuration all
     * read the same KCConfig.
     */
    private val kioskConfig = configuration.kioskConfig()

    /**
     * KCContext keeps only the application context of what is passed here.
     */
    val kcContext = KCContext(application, KCContextSettings(kioskConfig))

    /** The API at the resource kiosk_api_base_url, or at the system property kiosk.api.url. */
    val apiConfiguration: IApiConfiguration = ApiConfiguration(
        System.getProperty("kiosk.api.url") ?: application.getString(R.string.kiosk_api_base_url),
        kioskConfig
    )

    val pushRepository: IPushRepository = PushRepository(apiConfiguration, kcContext, sharedPreferences)

    /**
     * The same instance is installed as KCVersion.catalogRepository in init and passed to
     * RefreshRepository.
     */
    val catalogRepository = CatalogRepository(apiConfiguration, kcContext)

    val memberRepository: IMemberRepository = MemberRepository(apiConfiguration, sharedPreferences)

    /**
     * Needs only the API configuration; it looks the main member up in Realm itself.
     */
    val rightsRepository: IRightsRepository = RightsRepository(apiConfiguration)

    val credentialsRepository: ICredentialsRepository = CredentialsRepository(
        apiConfiguration, sharedPreferences,
        application.getString(R.string.sso_login_form_path), application.getString(R.string.sso_logout_form_path)
    )

    /**
     * Must come after the three repositories it is built from.
     */
    val loginRepository: ILoginRepository = LoginRepository(credentialsRepository, memberRepository, rightsRepository)

    /**
     * Built last: it takes the member, rights and catalog repositories, the context, the shared
     * preferences and a RefreshConfiguration made from the same KCConfig.
     */
    val refreshRepository = RefreshRepository(
        memberRepository, rightsRepository, kcContext, RefreshConfiguration(kioskConfig),
        catalogRepository, sharedPreferences
    )

    /**
     * Runs after every property above is set. RightsRepository reaches APIV4RestClient.service
     * only when its Completable is subscribed, which comes after this configure. Until this block
     * runs, KCVersion.fetchIssues returns without doing anything.
     */
    init {
        APIV4RestClient.configure(apiConfiguration)
        KCVersion.catalogRepository = catalogRepository
    }
}
