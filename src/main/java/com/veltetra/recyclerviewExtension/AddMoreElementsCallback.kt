package com.veltetra.recyclerviewExtension

import androidx.recyclerview.widget.RecyclerView
import e.o.a.b_2
import java.util.Stack

/**
 * An existing stack for viewType absorbs these holders; otherwise this stack itself is stored.
 */
val AddMoreElementsCallback: (Stack<RecyclerView.ViewHolder>, Int, Int) -> Unit =
    { stackOfViewHolder, index, viewType ->
       if(b_2.c.containsKey(viewType)){
           b_2.c[viewType]?.addAll(stackOfViewHolder)
       }else{
           b_2.c.put(viewType, stackOfViewHolder)
       }

    }
