package com.evdarix.lib.mlkc.config

import android.content.Context

/**
 * Implementers must provide every member except readerTutorialEnabled and shouldShowLogoOnTopBar,
 * which both default to true. sharingKioskBaseURL may return null, so callers building sharing
 * links have to handle a missing base URL.
 */
interface IReaderConfiguration {

    /**
     * Whether articles can be listened to in the reader
     */
    fun readerEnableArticleListening(): Boolean

    /**
     * The reader should display a sharing button if the sharing option is enabled
     */
    fun readerEnableSharing(): Boolean

    /**
     * The reader image should be automatically reframed to contain faces on top
     */
    fun readerIsFaceCropEnabled(): Boolean

    /**
     * The reader should load a tutorial the first time a user open a magazine
     */
    fun readerTutorialEnabled(): Boolean = true

    /**
     * The reader should render in double page mode
     */
    fun isReaderDoublePageMode(): Boolean

    /**
     * The displayed reader should be landscape only
     */
    fun isReaderLandscapeOnly(): Boolean

    /**
     * Whether summary images are shown in the reader
     */
    fun readerIsSummaryImagesEnabled(): Boolean

    /**
     * The logo should be shown on the reader top bar
     */
    fun shouldShowLogoOnTopBar(): Boolean = true

    ////////////////////////////////////////////////////////////////////////////////
    // Sharing
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Provides the kiosk base URL used to build sharing links
     */
    fun sharingKioskBaseURL(): String?

    /**
     * Text placed before the shared message
     *
     * Here you can return a custom message with a localizable string
     */
    fun sharingIntroText(ctx: Context): String

    /**
     * Provides the constraint for the number of characters
     * being sent to a social media share sheet
     */
    fun sharingMaxTextCharacter(): Int

    /**
     * Whether only the email sharing option should be offered
     */
    fun sharingOnlyEmail(): Boolean

    ////////////////////////////////////////////////////////////////////////////////
    // Text To Speech
    ////////////////////////////////////////////////////////////////////////////////

    fun readerIsTextToSpeechEnabled(): Boolean

    /**
     * May return null. Callers must handle the case where no preferred language is given.
     */
    fun textToSpeechPreferredLanguage(): String?
}
