/*
 * Holds the shape, fill, stroke and optional elevation settings that setShapeStyle applies to a
 * view's background.
 */
package com.sina.mail.base.ext

import androidx.annotation.ColorRes
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * A colour resource of 0 means transparent. A null elevation leaves the background's elevation
 * unchanged.
 */
class ShapeStyle(
    val shapeAppearance: ShapeAppearanceModel,
    @ColorRes val fillColorRes: Int = 0,
    val strokeWidth: Float = 0f,
    @ColorRes val strokeColorRes: Int = 0,
    val elevation: Float? = null
) {
    companion object {
        private val defaultShapeAppearance = ShapeAppearanceModel()
    }
}
