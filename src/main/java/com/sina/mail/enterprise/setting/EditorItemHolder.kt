/*
 * Binds an editable settings row and writes every edit back into the adapter's itemMap, keyed by
 * the EditText's tag. bind sets the tag before calling setText, so the text change that setText
 * fires is stored under the current item's key, not the key of the item this recycled holder
 * showed before.
 */
package com.sina.mail.enterprise.setting

import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.sina.mail.enterprise.databinding.ItemSettingsEditorBinding

class EditorItemHolder(val binding: ItemSettingsEditorBinding) : SettingsItemHolder(binding.root) {
    init {
        binding.etSettingsEditor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //do nothing
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //do nothing
            }
            override fun afterTextChanged(s: Editable?) {
                (bindingAdapter as SettingsAdapter).itemMap[binding.etSettingsEditor.tag] = s?.toString() ?: ""
            }
        })
    }
    override fun bind(item: SettingsItem) {
        (item as? SettingsItem.EditorItem)?:return

        binding.etSettingsEditor.tag = item.key
        binding.titleText.text = item.title
        binding.etSettingsEditor.setText(item.editText)

        // The transformation method is replaced only when masking must change, so rebinding with
        // the same security flag leaves the field as it is.
        val secured = binding.etSettingsEditor.transformationMethod is PasswordTransformationMethod
        if(secured && !item.security){
            binding.etSettingsEditor.transformationMethod = null
        }else if(!secured && item.security){
            binding.etSettingsEditor.transformationMethod = PasswordTransformationMethod.getInstance()
        }

        binding.divider.visibility = if(item.showDividerLine) View.VISIBLE else View.GONE
    }
}
