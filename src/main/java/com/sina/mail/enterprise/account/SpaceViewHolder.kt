package com.sina.mail.enterprise.account

import androidx.viewbinding.ViewBinding
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.enterprise.databinding.ItemSpaceBinding

class SpaceViewHolder(val binding6: ItemSpaceBinding) : BaseViewBindingVH(binding6) {
    override fun getBinding(): ViewBinding = binding6
}
