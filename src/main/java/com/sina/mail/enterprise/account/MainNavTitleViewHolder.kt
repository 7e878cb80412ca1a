package com.sina.mail.enterprise.account

import androidx.viewbinding.ViewBinding
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.enterprise.databinding.ItemMainNavTitleBinding

class MainNavTitleViewHolder(val binding2: ItemMainNavTitleBinding) : BaseViewBindingVH(binding2) {
    override fun getBinding(): ViewBinding = binding2
}
