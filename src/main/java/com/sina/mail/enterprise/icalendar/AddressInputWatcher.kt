/*
 * Turns each edit of the address field into a new suggestion list. onTextChanged searches the view
 * model with the full current text, then replaces the adapter's query and addresses and redraws
 * it.
 */
package com.sina.mail.enterprise.icalendar

import android.text.Editable
import android.text.TextWatcher
import com.sina.mail.enterprise.address.AddressViewModel

class AddressInputWatcher(
    private val addressViewModel: AddressViewModel,
    private val addressSuggestionAdapter: MeetingAddressSuggestionAdapter
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val query = s.toString()
        val suggestions = addressViewModel.search(query)
        addressSuggestionAdapter.apply {
            // The query is set before the redraw so that highlighting in onBindViewHolder matches
            // the text that produced these results.
            this.query = query
            addresses.clear()
            addresses.addAll(suggestions)

            notifyDataSetChanged()
        }
    }

    override fun afterTextChanged(s: Editable) {}
}
