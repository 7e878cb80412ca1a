/*
 * Holds an ItemMainNavActionBinding, passing it to BaseViewBindingVH and exposing it as binding3.
 */
package com.sina.mail.enterprise.account

import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.enterprise.databinding.ItemMainNavActionBinding

class MainNavActionViewHolder(val binding3: ItemMainNavActionBinding) : BaseViewBindingVH<ItemMainNavActionBinding>(binding3)
