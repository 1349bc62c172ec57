package ch.valneza.disco.misc.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import ch.valneza.unity.di.ActivityScope
import javax.inject.Inject

/**
 * The activity's dialogs: [context] is the themed activity context that screens build their alert
 * dialogs with, and [dialog] the one blocking progress dialog that paywall flows show while they
 * wait. Screens dismiss it when they go away, so its window never outlives them.
 */
@ActivityScope
class DialogHelper @Inject constructor(private val activity: AppCompatActivity) {

    val context: Context
        get() = activity

    val dialog: Dialog by lazy {
        AlertDialog.Builder(activity)
            .setView(ProgressBar(activity).apply { isIndeterminate = true })
            .setCancelable(false)
            .create()
    }
}
