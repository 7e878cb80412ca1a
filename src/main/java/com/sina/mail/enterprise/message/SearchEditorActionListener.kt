/*
 * Handles the keyboard's editor action: a non-empty search query goes to the front of the shared
 * history list with no duplicates, the list is capped at five, and the keyboard is hidden on every
 * action.
 */
package com.sina.mail.enterprise.message

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SearchEditorActionListener(private val activity: MessageSearchActivity, private val historyAdapter: RecyclerView.Adapter<*>) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val searchText = v.text?.toString()?:""
        if(actionId == EditorInfo.IME_ACTION_SEARCH && searchText.isNotEmpty()){
            activity.historyList.let {
                // Removing the query first means a repeated search moves its entry to the front
                // instead of adding a second copy.
                it.remove(searchText)
                it.add(0,searchText)
                // With five entries and a new query, the list grows to six, and the oldest entry
                // is dropped.
                while (it.size > 5) {
                    it.removeLast()
                }
            }
            historyAdapter.notifyDataSetChanged()
        }


        (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).let { imm ->
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }

        // Returning false lets the view's default action handling still run.
        return false
    }
}
