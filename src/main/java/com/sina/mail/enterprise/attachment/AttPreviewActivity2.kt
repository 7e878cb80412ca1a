/*
 * Hosts a single AttPreviewFragment, passing it the key that arrived in the launch intent.
 * createIntent and onCreate must agree on the "key" extra name. The fragment itself must carry the
 * "fragTag" tag so that it can be found again after the activity is recreated.
 */
package com.sina.mail.enterprise.attachment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R

class AttPreviewActivity2 : ENTBaseActivity() {

    companion object {
        /**
         * The key is stored under "key", and onCreate reads it back under the same name.
         */
        fun createIntent(context: Context, key: AttPreviewFragment.Key): Intent {
            return Intent(context, AttPreviewActivity2::class.java).apply {
                putExtra("key", key)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_att_preview_2)

        val key = intent.getParcelableExtra<AttPreviewFragment.Key>("key")

        // After a restore the fragment may already be attached under its tag.
        val restored = if (savedInstanceState != null) {
            supportFragmentManager.findFragmentByTag("fragTag") as AttPreviewFragment?
        } else {
            null
        }
        // Adding only when no tagged fragment was found stops a second preview from being stacked
        // after a restore. A restore without a tagged fragment still gets a new one.
        if (restored == null) {
            supportFragmentManager.commit {
                val fragment: Fragment = AttPreviewFragment()
                // The key goes into the fragment arguments, which survive recreation. If the
                // intent had no key, null is stored.
                fragment.arguments = Bundle().apply {
                    putParcelable("key", key)
                }
                add(R.id.fragment_container, fragment, "fragTag")
            }
        }
    }
}
