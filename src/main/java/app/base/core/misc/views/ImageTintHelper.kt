/*
 * Tints an image view with one colour resource, resolved through the view's context and applied
 * for every state through the compat tint API.
 */
package app.base.core.misc.views

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

/** Tints icons of teasers with a colour resource. */
object ImageTintHelper {

    fun setTint(imageView: ImageView, @ColorRes colorRes: Int) {
        ImageViewCompat.setImageTintList(
            imageView,
            ColorStateList.valueOf(ContextCompat.getColor(imageView.context, colorRes))
        )
    }
}
