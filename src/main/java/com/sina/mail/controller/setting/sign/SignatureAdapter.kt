/*
 * Shows the user's signatures as rows. Each row renders the signature content in a WebView by
 * pasting it into an HTML template file, and shows the title, the default mark, a checkbox and
 * either an enterprise label or edit and delete buttons. Row actions go to the
 * SignatureActionListener together with the position and signature captured at bind time.
 * SignatureViewHolder builds its WebView in code and adds it to the row's container once, when the
 * holder is created.
 */
package com.sina.mail.controller.setting.sign

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.sina.mail.MailApp
import com.sina.mail.enterprise.R
import com.sina.mail.model.dvo.gson.SignatureInfo
import com.sina.mail.util.FileUtils
import java.io.File

class SignatureAdapter(data: List<SignatureInfo>) :
        RecyclerView.Adapter<SignatureAdapter.SignatureViewHolder>() {
    private var listener: SignatureActionListener<SignatureInfo>? = null
    /**
     * Holds the caller's list reference as given.
     */
    private var signatures: List<SignatureInfo> = data

    /**
     * Swaps the reference only. Nothing notifies the RecyclerView, so rows change only after the
     * caller triggers a notify.
     */
    fun setSignatures(newData: List<SignatureInfo>) {
        signatures = newData
    }

    override fun getItemCount(): Int {
        return signatures.size
    }

    fun getListener(): SignatureActionListener<SignatureInfo>? {
        return listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignatureViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_signature_layout, parent, false)
        return SignatureViewHolder(view)
    }

    fun setListener(listener: SignatureActionListener<SignatureInfo>?) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: SignatureViewHolder, position: Int) {
        val signature = signatures[position]
        val html = buildSignatureHtml(signature.content)
        // With fileUrlPrefix as the base URL, relative references in the template resolve against
        // that location.
        holder.getWebView().loadDataWithBaseURL(MailApp.fileUrlPrefix, html, "text/html", "UTF-8", null)
        holder.getTitleView().text = signature.title
        holder.getCheckBox().isChecked = signature.isChecked
        // Both branches set the checkbox and the mark explicitly, because a reused holder still
        // shows the state of the previous signature it displayed.
        if (signature.isChecked) {
            holder.getCheckBox().isChecked = true
            holder.getDefaultMarkView().visibility = View.VISIBLE
        } else {
            holder.getCheckBox().isChecked = false
            holder.getDefaultMarkView().visibility = View.GONE
        }

        // Enterprise signatures show their label and hide edit and delete; others show the buttons
        // and hide the label.
        if (signature.isEntSign) {
            holder.getEntView().visibility = View.VISIBLE
            holder.getEditButton().visibility = View.GONE
            holder.getDeleteButton().visibility = View.GONE
        } else {
            holder.getEntView().visibility = View.GONE
            holder.getEditButton().visibility = View.VISIBLE
            holder.getDeleteButton().visibility = View.VISIBLE
        }
        // Position and signature are fixed when the row is bound, so a click reports the values
        // from this holder's last bind.
        holder.getEditButton().setOnClickListener(object : SignatureClickListener(position, signature) {
            override fun onClick(v: View?) {
                listener?.onEditClick(getPosition(), getSignature())
            }
        })

        holder.getDeleteButton().setOnClickListener(object : SignatureClickListener(position, signature) {
            override fun onClick(v: View?) {
                listener?.onDeleteClick(getPosition(), getSignature())
            }
        })

        holder.getCheckBox().setOnClickListener(object : SignatureClickListener(position, signature) {
            override fun onClick(v: View?) {
                // A CheckBox toggles itself before its click listener runs, so v.isChecked is
                // already the new state that is reported to the listener.
                val isChecked = if (v is CheckBox) {
                    v.isChecked
                } else {
                    false
                }
                holder.getCheckBox().isChecked = isChecked
                listener?.onCheckedChanged(getPosition(), isChecked, getSignature())
            }
        })
    }

    private fun buildSignatureHtml(describe: String): String {
        // Reads the template from webDir on every bind and replaces every occurrence of the marker
        // with the content, which is inserted as raw HTML. If the template has no marker, the
        // content does not appear.
        val html = FileUtils.readFileToString(File(MailApp.webDir + File.separator + "signature_316.html"), "UTF-8")
        return html.replace("<!--CON-TEN-T-->", describe)
    }

    class SignatureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val editContainer: ViewGroup = itemView.findViewById(R.id.editSignContent)
        /**
         * Created from the container's context rather than inflated from the layout, then attached
         * in init.
         */
        private var webView: WebView = WebView(editContainer.context)
        private val titleView: TextView = itemView.findViewById(R.id.signatureTitle)
        private val defaultMarkView: TextView = itemView.findViewById(R.id.signatureDefaultMark)
        private val entView: TextView = itemView.findViewById(R.id.signatureEnt)
        private val checkBox: CheckBox = itemView.findViewById(R.id.signatureCheckBox)
        private val editButton: ImageView = itemView.findViewById(R.id.signatureEdit)
        private val deleteButton: ImageView = itemView.findViewById(R.id.signatureDelete)

        init {
            val webSettings: WebSettings = webView.getSettings()
            WebView.setWebContentsDebuggingEnabled(true)
            webSettings.setJavaScriptEnabled(true)
            // LOAD_NO_CACHE makes every load fetch its resources again instead of using the
            // WebView cache.
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.overScrollMode = View.OVER_SCROLL_NEVER
            webSettings.setSupportZoom(false)
            webSettings.builtInZoomControls = false
            webSettings.displayZoomControls = false
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            // Pages may open file URLs, but pages loaded from file URLs may not read other files
            // or reach other origins.
            webSettings.allowFileAccess = true
            webSettings.allowFileAccessFromFileURLs = false
            webSettings.allowUniversalAccessFromFileURLs = false
            webView.isHorizontalScrollBarEnabled = false
            webView.isVerticalScrollBarEnabled = false
            // Added once per holder, so each row keeps a single WebView through reuse.
            editContainer.addView(webView)
        }

        /**
         * Getters that let onBindViewHolder reach the row's views.
         */
        fun getCheckBox(): CheckBox {
            return checkBox;
        }

        fun getDeleteButton(): ImageView {
            return deleteButton;
        }

        fun getEditButton(): ImageView {
            return editButton
        }

        fun getDefaultMarkView(): TextView {
            return defaultMarkView;
        }

        fun getEntView(): TextView {
            return entView;
        }

        fun getTitleView(): TextView {
            return titleView;
        }

        fun getWebView(): WebView {
            return webView;
        }


    }

}
