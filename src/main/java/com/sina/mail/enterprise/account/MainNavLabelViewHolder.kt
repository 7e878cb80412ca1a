/*
 * Holds an ItemMainNavLabelBinding, passing it to BaseViewBindingVH and exposing it as binding5.
 */
package com.sina.mail.enterprise.account

import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.enterprise.databinding.ItemMainNavLabelBinding

class MainNavLabelViewHolder(val binding5: ItemMainNavLabelBinding) : BaseViewBindingVH<ItemMainNavLabelBinding>(binding5)
