/*
 * Builds a plain AlertDialog in which every button tracks its answer. The negative button opens a
 * second AlertDialog straight from the activity. The review hit is tracked only when the dialog is
 * first created.
 */
package ch.valneza.unity.appreview.ui

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ch.valneza.unity.disco.base.R
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager

/**
 * Asks the user to rate the app: yes opens the app's store page; no offers to send feedback by
 * e-mail, now or later; cancel closes it. Each answer is tracked.
 */
class AppReviewPromptDialogFragment : DialogFragment() {

    /**
     * Has to be set before onCreateDialog runs, because that method reads it first.
     */
    lateinit var trackingManager: UnityTrackingManager

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A saved state means the dialog is being recreated, for example after rotation, so the
        // hit is counted once and not again.
        if (savedInstanceState == null) trackingManager.trackReviewHit()
        val activity = requireActivity()
        return AlertDialog.Builder(activity)
            .setTitle(R.string.review_prompt_title)
            .setMessage(R.string.review_prompt_text)
            .setPositiveButton(R.string.review_prompt_positive) { _, _ ->
                trackingManager.trackReviewPositiveInteraction()
                // The store link is built from the running package name, so each installed variant
                // opens its own listing.
                activity.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
            }
            .setNegativeButton(R.string.review_prompt_negative) { _, _ ->
                trackingManager.trackReviewSendFeedbackInteraction()
                // Built on the activity rather than as a DialogFragment, so it is not restored
                // after a configuration change.
                AlertDialog.Builder(activity)
                    .setMessage(R.string.review_feedback_text)
                    .setPositiveButton(R.string.review_feedback_email) { _, _ ->
                        trackingManager.trackReviewSendFeedbackEmailInteraction()
                        // ACTION_SENDTO with a bare mailto: URI lets only mail apps answer; the
                        // recipient is left for the user to fill in and only the subject is
                        // preset.
                        activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.review_feedback_subject)))
                    }
                    .setNegativeButton(R.string.prompt_later) { _, _ -> trackingManager.trackReviewSendFeedbackLaterInteraction() }
                    .show()
            }
            .setNeutralButton(R.string.Cancel) { _, _ -> trackingManager.trackReviewCancelInteraction() }
            .create()
    }
}
