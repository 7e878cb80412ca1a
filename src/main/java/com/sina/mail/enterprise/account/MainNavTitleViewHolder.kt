/*
 * Holds an ItemMainNavTitleBinding, passing it to BaseViewBindingVH and exposing it as binding2.
 */
package com.sina.mail.enterprise.account

import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.enterprise.databinding.ItemMainNavTitleBinding

class MainNavTitleViewHolder(val binding2: ItemMainNavTitleBinding) : BaseViewBindingVH<ItemMainNavTitleBinding>(binding2)
