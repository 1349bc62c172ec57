/*
 * Adds a batch of view holders to the pool in ViewHolderStacks for the given view type, extending
 * that type's stack when one exists and registering the batch otherwise.
 */
package com.veltetra.recyclerviewExtension

import androidx.recyclerview.widget.RecyclerView
import com.veltetra.recyclerviewExtension.ViewHolderStacks
import java.util.Stack

val AddMoreElementsCallback: (Stack<RecyclerView.ViewHolder>, Int, Int) -> Unit =
    { stackOfViewHolder, index, viewType ->
       if(ViewHolderStacks.stacks.containsKey(viewType)){
           ViewHolderStacks.stacks[viewType]?.addAll(stackOfViewHolder)
       }else{
           ViewHolderStacks.stacks.put(viewType, stackOfViewHolder)
       }

    }
