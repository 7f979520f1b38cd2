/*
 * Launches the reader for one issue release: it combines KSConfiguration values with locally
 * stored preferences into a ReaderSettings, creates the XmlPdfReaderDataSource and an
 * OneReaderListener, and starts OneReaderActivity. openReader is the public entry point and passes
 * the preference values into the private startReader. The starting page comes from the
 * "prefs_reader_pages" file that OneReaderListener writes on every page read.
 */
package com.evdarix.mlks.reader

import android.content.Context
import android.widget.ImageView

import androidx.core.app.ActivityOptionsCompat

import com.evdarix.lib.mlkc.context.RequestContext
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager
import com.evdarix.lib.mlkc.dependencies.stores.KCSharedPreferencesManager
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCIssueRelease
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.core.events.KSEvent
import com.evdarix.mlks.core.utilities.KSDateFormatter
import com.evdarix.mlks.utils.OneReaderUtils
import com.evdarix.mlks.utils.Utils
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.reader.XmlPdfReaderDataSource

import io.reactivex.subjects.PublishSubject

class ReaderManager(val ksConfiguration: KSConfiguration) {

	companion object
	{
		const val TAG: String = "ReaderManager"


		private fun startReader(mConfiguration: KSConfiguration, ksRootActivity: KSRootActivity, issue: KCIssue, release: KCIssueRelease,
					ksEvent: PublishSubject<KSEvent>, sharedImageView: ImageView?, lastPageIndex : Int, faceCropEnabledInDebug: Boolean,
					textToSpeechEnabledInDebug: Boolean) {
			// getIdentifier returns 0 when no drawable named "app_logo" exists, which is why the
			// logo is passed only when the id is above 0 and the configuration allows it, and null
			// otherwise.
			val logoId = ksRootActivity.resources.getIdentifier("app_logo", "drawable", ksRootActivity.packageName)
			// Text to speech is on when any one of the configuration switch, the stored preference
			// or article listening is enabled.
			val textToSpeech = (mConfiguration.readerIsTextToSpeechEnabled() || textToSpeechEnabledInDebug) || mConfiguration.readerEnableArticleListening()
			val isFaceCropEnabled = mConfiguration.readerIsFaceCropEnabled() || faceCropEnabledInDebug
			val issueDate = Utils.getDateFormatWithPeriodicity(issue, KSDateFormatter.getFullFormatter())
			val settings = ReaderSettings(
				mConfiguration.isReaderDoublePageMode(),
				lastPageIndex,
				issueDate,
				false,
				false,
				mConfiguration.readerEnableSharing(),
				mConfiguration.sharingKioskBaseURL(),
				textToSpeech,
				null,
				false,
				false,
				isFaceCropEnabled,
				mConfiguration.readerIsSummaryImagesEnabled(),
				mConfiguration.isReaderLandscapeOnly(),
				mConfiguration.readerTutorialEnabled(),
				if (logoId > 0 && mConfiguration.shouldShowLogoOnTopBar()) logoId else null,
				false
			)
			settings.textToSpeechPreferredLanguage = mConfiguration.textToSpeechPreferredLanguage()
			val productData = XmlPdfReaderDataSource(settings)
			val contentPath = release.contentPath
			// Without a content path the data source is handed to the reader without init being
			// called.
			if (contentPath != null) {
				productData.init(ksRootActivity, contentPath)
			}
			val readerListener = OneReaderListener(ksRootActivity, productData, issue, release, ksEvent)
			var options: ActivityOptionsCompat? = null
			var articleCoverRatio: Float? = null
			// With a shared image the launch gets transition options, and the cover ratio is width
			// over height as a float, for example 300 by 400 gives 0.75; the 1f keeps the division
			// from being done on integers, where it would give 0.
			if (sharedImageView != null) {
				options = OneReaderUtils.initActivityOptionCompat(ksRootActivity, sharedImageView)
				articleCoverRatio = 1f * sharedImageView.width / sharedImageView.height
			}

			// Starts the reader activity.
			ksRootActivity.startActivity(OneReaderActivity.newIntent(ksRootActivity, settings, productData, readerListener, KCIssue.coverLarge(issue), articleCoverRatio),  options?.toBundle())
		}


		// The smart crop and text to speech preferences default to false, and startReader ORs them
		// with the matching configuration flags.
		fun openReader(mConfiguration: KSConfiguration, ksRootActivity: KSRootActivity, issue: KCIssue, release: KCIssueRelease,
				ksEvent: PublishSubject<KSEvent>, sharedImageView: ImageView? = null, syncId: RequestContext? = null)
		{

			val sharedPref = ksRootActivity.getSharedPreferences("prefs_reader_pages", Context.MODE_PRIVATE)
			val preferencesManager: PreferencesManager = KCSharedPreferencesManager(ksRootActivity)
			val isFaceCropEnabled = preferencesManager.getSync(PreferencesManager.KEY.SMART_CROP_ENABLED, false)
			val textToSpeech = preferencesManager.getSync(PreferencesManager.KEY.TEXT_TO_SPEECH_ENABLED, false)
			// The page stored under the issue mid is used as the start page, and a value of 1 is
			// used when nothing has been saved yet.
			startReader(mConfiguration, ksRootActivity, issue, release, ksEvent, sharedImageView, sharedPref.getInt(issue.mid, 1), isFaceCropEnabled, textToSpeech)
		}
	}
}
