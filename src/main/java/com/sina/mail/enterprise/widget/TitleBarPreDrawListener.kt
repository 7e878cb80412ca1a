/*
 * Before each draw, sets both guidelines to the wider of the title bar's start and end button
 * widths, so the space between them stays centered. Example: widths 48 and 96 put both guidelines
 * 96 px from their edges. Each setter runs only when its value differs, because it replaces layout
 * params and requests another layout. Returning true lets the draw go ahead.
 */
package com.sina.mail.enterprise.widget

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import kotlin.math.max

class TitleBarPreDrawListener(
    private val titleBar: IOSTitleBar,
    private val guidelineStart: Guideline,
    private val guidelineEnd: Guideline
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val maxWidth = max(titleBar.btnStart.width, titleBar.btnEnd.width)

        val guidelineStartLayoutParams = guidelineStart.layoutParams as ConstraintLayout.LayoutParams
        if (guidelineStartLayoutParams.guideBegin != maxWidth) {
            guidelineStart.setGuidelineBegin(maxWidth)
        }

        val guidelineEndLayoutParams = guidelineEnd.layoutParams as ConstraintLayout.LayoutParams
        if (guidelineEndLayoutParams.guideEnd != maxWidth) {
            guidelineEnd.setGuidelineEnd(maxWidth)
        }
        return true
    }

}
