package com.sina.mail.enterprise.account

import androidx.viewbinding.ViewBinding
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.enterprise.databinding.ItemMainNavFolderBinding

class MainNavFolderViewHolder(val binding4: ItemMainNavFolderBinding) : BaseViewBindingVH(binding4) {
    override fun getBinding(): ViewBinding = binding4
}
