package com.veltetra.recyclerviewExtension

import androidx.recyclerview.widget.RecyclerView
import java.util.Stack

/**
 * The pre-created view holders, one stack per view type, that the callbacks
 * (InitializeCallback, AddMoreElementsCallback) fill and an adapter takes holders from.
 */
object ViewHolderStacks {

    @JvmField
    val stacks: MutableMap<Int, Stack<RecyclerView.ViewHolder>> = HashMap()

}
