/*
 * Holds an ItemSpaceBinding, passing it to BaseViewBindingVH and exposing it as binding6.
 */
package com.sina.mail.enterprise.account

import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.enterprise.databinding.ItemSpaceBinding

class SpaceViewHolder(val binding6: ItemSpaceBinding) : BaseViewBindingVH<ItemSpaceBinding>(binding6)
