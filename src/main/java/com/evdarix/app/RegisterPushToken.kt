package com.evdarix.app

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.google.firebase.messaging.FirebaseMessaging
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.R
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.utils.KSActionsUtils

/**
 * Fetches the Firebase push token, sends it to the push repository and subscribes to the default topics.
 *
 */
class RegisterPushToken(private val application: KSApplication) {

    companion object {
        const val SENT_TOKEN_TO_SERVER = "sentTokenToServer"
        private val topics = arrayOf("global", "mlkc")
        private val TAG = RegisterPushToken::class.java.name
    }

    /**
     * The token is requested on construction, and the listener runs later, once the task
     * completes.
     */
    init {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                // On failure the flag is stored as false, and no channel, token upload or topic
                // subscription happens.
                application.dependencies.sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply()
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result

            Log.e("sendRegistrationToServer", token)

            // The channel is only created after a successful token fetch.
            createNotificationChannel()

            // This is assigned even when the token is null.
            KSActionsUtils.FIREBASE_TOKEN = token

            if(token != null)
            {
                application.dependencies.pushRepository.sendPushToken(false, token)
            }

            // Topics are subscribed even when no token was sent.
            subscribeTopics()
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun createNotificationChannel() {
        try {
            // NotificationChannel exists only from API 26, so this check guards it at runtime.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Get the notification manager
                val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Get the notification channel ID
                val notificationChannelId = application.getString(R.string.default_notification_channel_id)
                // Create a notification channel if it does not exist yet...
                if (null == notificationManager.getNotificationChannel(notificationChannelId)) {
                    // ==> create the notification channel
                    val importance = NotificationManager.IMPORTANCE_DEFAULT
                    // ... create the notification channel
                    val channel = NotificationChannel(notificationChannelId,
                            application.getString(com.evdarix.domain.R.string.app_name),
                            importance)
                    // ... save it to the manager
                    notificationManager.createNotificationChannel(channel)
                }
            }
        } catch (ex: Exception) {
            // Errors are logged and not rethrown, so the token flow still continues.
            Log.e("app", "Can't create default notification channel", ex)
        }
    }

    /**
     * Subscribe Firebase topics.
     *
     */
    fun subscribeTopics() {
        val firebaseMessaging = FirebaseMessaging.getInstance()

        // Subscribe to topics one-by-one
        topics.forEach { topic ->
            Log.e("subscribeTopics", topic)

            // The returned task is not awaited, so each subscription completes asynchronously.
            firebaseMessaging.subscribeToTopic(topic)

        }
    }
}
