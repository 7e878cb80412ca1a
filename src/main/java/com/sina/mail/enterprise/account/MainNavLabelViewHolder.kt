package com.sina.mail.enterprise.account

import androidx.viewbinding.ViewBinding
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.enterprise.databinding.ItemMainNavLabelBinding

class MainNavLabelViewHolder(val binding5: ItemMainNavLabelBinding) : BaseViewBindingVH(binding5) {
    override fun getBinding(): ViewBinding = binding5
}
