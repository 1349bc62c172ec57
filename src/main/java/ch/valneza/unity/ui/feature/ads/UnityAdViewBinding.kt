/*
 * Collects the ad title, subtitle, image, kickword and container views found by id under a given
 * root into one holder. Any id missing from that layout leaves its field null. The private
 * constructor makes bind the only way to create it.
 */
package ch.valneza.unity.ui.feature.ads

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ch.valneza.unity.ui.R

@SuppressLint("StaticFieldLeak")
class UnityAdViewBinding private constructor (
    var adViewContainer: ViewGroup? = null,
    var adTitle: TextView? = null,
    var adSubTitle: TextView? = null,
    var adImage: ImageView? = null,
    var adKickword: TextView? = null)
{
    companion object {
        fun bind(view: View) = UnityAdViewBinding(
                adTitle = view.findViewById(R.id.adTitle),
                adSubTitle = view.findViewById(R.id.adSubTitle),
                adImage = view.findViewById(R.id.adImage),
                adKickword = view.findViewById(R.id.adKickword),
                adViewContainer = view.findViewById(R.id.adViewContainer)
        )
    }
}
