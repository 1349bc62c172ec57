package ch.valneza.unity.disco.base.domain.analytics.parcely

/**
 * The Parse.ly messages of this run, newest last, for the event-logger overlay (at most
 * [MAX_MESSAGES]).
 */
class ParselyLogger {

    private val messages = ArrayDeque<String>()

    val name: String = "Parsely"

    fun logMessage(message: String) = synchronized(messages) {
        messages.addLast(message)
        while (messages.size > MAX_MESSAGES) messages.removeFirst()
    }

    fun getMessages(): List<String> = synchronized(messages) { messages.toList() }

    fun clear() = synchronized(messages) { messages.clear() }

    companion object {
        const val MAX_MESSAGES = 200
    }
}
