/*
 * Template for a phone-input screen. Subclasses supply the button text, hint, description, whether
 * the number field is shown, and the confirm action, and the final lifecycle methods build the
 * view from them. The binding exists from onCreateView until onDestroyView and is null outside
 * that span, so subclasses must null-check it. When input is shown, a phone-number watcher
 * receives the fragment and binding; otherwise the button is enabled at once.
 */
package com.sina.mail.enterprise.account.checkphone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sina.mail.base.util.setVisibleOrGone
import com.sina.mail.enterprise.databinding.BindingInputPhoneFragmentBinding

abstract class InputPhoneTemplateFragment : BaseBindPhoneFragment() {

    abstract fun getButtonText(): String

    abstract fun getInputHint(): String

    abstract fun getDescription(): String

    abstract fun shouldShowInput(): Boolean

    abstract fun onConfirm()

    protected var binding: BindingInputPhoneFragmentBinding? = null

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = BindingInputPhoneFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {

            button.setText(getButtonText())
            inputLayout.hint = getInputHint()
            textView.text = getDescription()
            // An empty description hides the text view entirely rather than leaving a blank gap.
            textView.setVisibleOrGone(getDescription().isNotEmpty())

            if (shouldShowInput()) {
                inputLayout.visibility = View.VISIBLE
                val pTextWatcher = PhoneNumberTextWatcher(this@InputPhoneTemplateFragment, this)
                phoneEditText.addTextChangedListener(pTextWatcher)
            } else {
                inputLayout.visibility = View.GONE
                button.isEnabled = true
            }
        }

        binding?.button?.setOnClickListener {
            onConfirm()
        }
    }
}
