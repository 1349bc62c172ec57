/*
 * Activity base that wraps its base context with the Lokalise wrapper, falling back to the plain
 * context if Lokalise initialization fails.
 */
package ch.valneza.unity.ui.base

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.lokalise.sdk.LokaliseContextWrapper
import com.lokalise.sdk.utils.LokaliseInitException

@SuppressLint("Registered")
open class UnityBaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        try {
            super.attachBaseContext(LokaliseContextWrapper.wrap(newBase))
        } catch (e: LokaliseInitException) {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Attaches a context directly, bypassing the wrapping done in attachBaseContext.
     */
    fun attachContext(newBase: Context?) {
        super.attachBaseContext(newBase)
    }
}
