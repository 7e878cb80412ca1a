/*
 * Holds an ItemMainNavFolderBinding, passing it to BaseViewBindingVH and exposing it as binding4.
 */
package com.sina.mail.enterprise.account

import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.enterprise.databinding.ItemMainNavFolderBinding

class MainNavFolderViewHolder(val binding4: ItemMainNavFolderBinding) : BaseViewBindingVH<ItemMainNavFolderBinding>(binding4)
