/*
 * A process-wide map of open sessions keyed by session id. openSession replaces any session
 * already stored under the same id. closeSession removes the session and clears its assets
 * repository. Every method locks the object.
 */
package session

import com.evdarix.onereader.data.session.ReaderSession

/**
 * The open reader sessions by id. Asking for an id that is not open throws.
 */
object ReaderSessions {

    private val sessions = mutableMapOf<String, ReaderSession>()

    @Synchronized
    fun openSession(session: ReaderSession): String {
        sessions[session.id] = session
        return session.id
    }

    @Synchronized
    fun getSession(id: String): ReaderSession =
        sessions[id] ?: throw IllegalStateException("No reader session $id")

    /**
     * get goes through the locked getSession, so it throws for an id that is not open.
     */
    operator fun get(id: String): ReaderSession = getSession(id)

    @Synchronized
    fun closeSession(id: String) {
        // Closing an id that is not open does nothing.
        sessions.remove(id)?.assetsRepository?.clear()
    }
}
