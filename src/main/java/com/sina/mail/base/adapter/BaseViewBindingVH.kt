/*
 * Holds a row's ViewBinding and passes its root view to the RecyclerView holder.
 */
package com.sina.mail.base.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BaseViewBindingVH<B: ViewBinding>(open val binding: B): RecyclerView.ViewHolder(binding.root)
