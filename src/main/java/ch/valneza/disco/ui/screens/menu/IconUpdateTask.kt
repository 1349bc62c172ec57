package ch.valneza.disco.ui.screens.menu

import androidx.annotation.DrawableRes

/** Sets the close button's icon (posted, so it runs once the colours are applied). */
class IconUpdateTask(
    private val fragment: MenuFragment,
    @DrawableRes private val icDrawable: Int
) : Runnable {

    override fun run() {
        fragment.binding?.fmCloseButton?.setImageResource(icDrawable)
    }
}
