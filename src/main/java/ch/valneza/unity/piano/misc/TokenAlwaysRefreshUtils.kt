/*
 * Evaluates a rule string that decides whether a token should always be refreshed. The rule is
 * either a literal true or false, or key=value terms joined by && or by ||. The keys
 * hasEmailVerified and premium are compared against the caller's "true"/"false" string flags.
 */
package ch.valneza.unity.piano.misc

object TokenAlwaysRefreshUtils {

    /**
     * Maps a value of 1 to "true" and anything else to "false", matching the string form of the
     * flags passed in.
     */
    private fun conditionToBooleanString(condition: List<String>) =
        if (condition[1].trim() == "1") {
            "true"
        } else {
            "false"
        }

    /**
     * Unknown keys, and terms without exactly one "=", never match. For example, "premium=1"
     * matches only when activeUser is "true".
     */
    private fun checkExpression(express: String, hasEmail: String, activeUser: String): Boolean {
        val condition = express.split("=")
        if (condition.size != 2) {
            return false
        }

        val mKey = condition[0].trim()
        return if (mKey == "hasEmailVerified") {
            conditionToBooleanString(condition) == hasEmail
        } else if (mKey == "premium") {
            conditionToBooleanString(condition) == activeUser
        } else {
            false
        }
    }

    fun checkTokenAlwaysRefreshStatus(status: String, hasEmailVerified: String, premium: String): Boolean {

        if (status.isEmpty()) {
            return false
        }

        if (status.trim() == "true") {
            return true
        }

        if (status.trim() == "false") {
            return false
        }

        val andSymbol = "&&"
        // && is checked first, so a mixed rule like "a=1&&b=1||c=1" splits only on &&. Its last
        // term "b=1||c=1" then has three parts around "=" and fails.
        if (status.contains(andSymbol)) {

            val conditions = status.split(andSymbol).toTypedArray()
            for (item in conditions) {
                if (!checkExpression(item, hasEmailVerified, premium)) {
                    return false
                }
            }

            return true

        }

        val orSymbol = "||"
        if (status.contains(orSymbol)) {
            val conditions = status.split(orSymbol).toTypedArray()
            for (item in conditions) {
                if (checkExpression(item, hasEmailVerified, premium)) {
                    return true
                }
            }

            return false

        }

        // With no operator, the whole string is evaluated as a single term.
        return checkExpression(status, hasEmailVerified, premium)

    }
}
