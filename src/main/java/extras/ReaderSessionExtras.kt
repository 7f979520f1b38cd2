/*
 * Passes a session to an activity by id. putSession registers it in ReaderSessions and stores the
 * returned id. getSessionId reads the id back, and gives an empty string when the extra is
 * missing.
 */
package extras

import android.content.Intent
import com.evdarix.onereader.data.session.ReaderSession
import session.ReaderSessions

/**
 * Hands a reader session to an activity: the session is registered and only its id travels in
 * the intent.
 */
object ReaderSessionExtras {

    private const val READER_SESSION_ID = "readerSessionId"

    fun putSession(intent: Intent, session: ReaderSession) {
        intent.putExtra(READER_SESSION_ID, ReaderSessions.openSession(session))
    }

    fun getSessionId(intent: Intent): String = intent.getStringExtra(READER_SESSION_ID) ?: ""
}
