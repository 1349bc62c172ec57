package ch.valneza.unity.disco.base.misc.helpers

/**
 * Null-safe string checks for Java and Kotlin callers.
 */
object Strings {

    @JvmStatic
    fun isEmpty(value: CharSequence?): Boolean = value == null || value.isEmpty()

    @JvmStatic
    fun isNotEmpty(value: CharSequence?): Boolean = !isEmpty(value)

    /** Length of the string, 0 for null. */
    @JvmStatic
    fun size(value: CharSequence?): Int = value?.length ?: 0
}
