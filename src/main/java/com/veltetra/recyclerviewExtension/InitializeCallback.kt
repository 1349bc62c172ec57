package com.veltetra.recyclerviewExtension

import androidx.recyclerview.widget.RecyclerView
import e.o.a.b_2
import java.util.Stack

/**
 * Replaces any stack already held for viewType with the given one.
 */
val InitializeCallback: (Stack<RecyclerView.ViewHolder>, Int, Int) -> Unit =
    { stackOfViewHolder, index, viewType ->
        b_2.c.put(viewType, stackOfViewHolder)

    }
