package ch.valneza.unity.domain.misc.string

import android.content.Context
import androidx.annotation.StringRes

/** Texts from resources, for classes that hold no context. */
class StringProvider(private val context: Context) {

    fun getString(@StringRes resId: Int): String = context.getString(resId)

    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String = context.getString(resId, *formatArgs)
}
