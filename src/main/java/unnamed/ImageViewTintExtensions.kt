package unnamed

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

/** Tints the image with a colour value. */
fun ImageView.setTintColor(@ColorInt color: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
}

/** Tints the image with a colour resource. */
fun ImageView.setTintColorRes(@ColorRes colorRes: Int) {
    setTintColor(ContextCompat.getColor(context, colorRes))
}
