/*
 * Builds a title bar by inflating a fixed layout into this ConstraintLayout. Its start button, end
 * button, title and subtitle texts come from XML attributes. The child views are looked up lazily
 * after inflation. A pre-draw listener is registered with the start and end guidelines, so it runs
 * on each draw pass.
 */
package com.sina.mail.enterprise.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.helper.widget.Layer
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.sina.mail.enterprise.R

class IOSTitleBar @JvmOverloads constructor(
        context: Context, atts: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : ConstraintLayout(context, atts, defStyleAttr, defStyleRes) {
    /**
     * Each lazy lookup uses !! and throws if the inflated layout lacks the id; it is first touched
     * in init, after inflation.
     */
    val btnStart: AppCompatTextView by lazy {
        findViewById(R.id.btn_start)!!
    }
    val btnEnd: AppCompatTextView by lazy {
        findViewById(R.id.btn_end)!!
    }
    val tvTitle: AppCompatTextView by lazy {
        findViewById(R.id.tv_title)!!
    }
    val tvSubtitle: AppCompatTextView by lazy {
        findViewById(R.id.tv_subtitle)!!
    }
    val layerTitle: Layer by lazy {
        findViewById(R.id.layer_title)!!
    }

    init {
        // Inflation must come first, because reading the attributes below triggers the lazy
        // lookups of the child views.
        LayoutInflater.from(context).inflate(R.layout.widget_ios_title_bar, this, true)
        // Attributes not set in XML make getString return null, which leaves the text empty.
        context.obtainStyledAttributes(atts, R.styleable.IOSTitleBar).apply {
            btnStart.text = getString(R.styleable.IOSTitleBar_btnStartText)
            btnEnd.text = getString(R.styleable.IOSTitleBar_btnEndText)
            tvTitle.text = getString(R.styleable.IOSTitleBar_titleText)
            tvSubtitle.text = getString(R.styleable.IOSTitleBar_subTitleText)
            // The TypedArray is recycled once all four strings have been read.
            recycle()
        }
        val guidelineStart: Guideline = findViewById(R.id.guidelineITBStartBtn)!!
        val guidelineEnd: Guideline = findViewById(R.id.guidelineITBEndBtn)!!
        // The listener gets this bar plus both guidelines, which are found here once rather than
        // stored as fields.
        viewTreeObserver.addOnPreDrawListener(
                TitleBarPreDrawListener(
                        this,
                        guidelineStart,
                        guidelineEnd
                )
        )

    }

}
