package ch.valneza.unity.settings.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/**
 * A text field that can also be filled from a dropdown of its adapter's entries: a tap opens the
 * full list, and typing filters it. The show listener runs each time the list opens.
 */
class EditSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.autoCompleteTextViewStyle
) : AppCompatAutoCompleteTextView(context, attrs, defStyleAttr) {

    private var onShowListener: (() -> Unit)? = null

    init {
        threshold = 0
        setOnClickListener { if (adapter != null) showDropDown() }
    }

    fun setOnShowListener(listener: (() -> Unit)?) {
        onShowListener = listener
    }

    override fun showDropDown() {
        onShowListener?.invoke()
        super.showDropDown()
    }

    /**
     * Any text, also an empty one, keeps the filter open so the whole list can be chosen.
     */
    override fun enoughToFilter(): Boolean = true
}
