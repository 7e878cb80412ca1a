package com.sina.mail.enterprise.account

import androidx.viewbinding.ViewBinding
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.enterprise.databinding.ItemMainNavActionBinding

class MainNavActionViewHolder(val binding3: ItemMainNavActionBinding) : BaseViewBindingVH(binding3) {
    override fun getBinding(): ViewBinding = binding3
}
