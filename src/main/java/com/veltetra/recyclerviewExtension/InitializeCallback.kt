/*
 * Registers a stack of view holders as the pool for a view type in ViewHolderStacks, replacing any
 * stack already stored under that type.
 */
package com.veltetra.recyclerviewExtension

import androidx.recyclerview.widget.RecyclerView
import com.veltetra.recyclerviewExtension.ViewHolderStacks
import java.util.Stack

val InitializeCallback: (Stack<RecyclerView.ViewHolder>, Int, Int) -> Unit =
    { stackOfViewHolder, index, viewType ->
        ViewHolderStacks.stacks.put(viewType, stackOfViewHolder)

    }
