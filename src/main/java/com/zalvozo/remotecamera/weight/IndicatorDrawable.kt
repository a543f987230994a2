/*
 * Drawable that paints a white pill-shaped bar with fully rounded ends along the bottom edge of
 * its bounds, centered horizontally. Alpha and color filter requests are ignored, so the color
 * stays white.
 */
package com.zalvozo.remotecamera.weight

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.Drawable

class IndicatorDrawable(var indicatorWidth: Int, var indicatorHeight: Int) :
    Drawable() {
    private var indicatorLeft = 0f
    private var indicatorRight = 0f
    private val mPaint = Paint()

    init {
        mPaint.color = Color.WHITE
    }

    /**
     * With bounds 0..100, a width of 40 and a height of 6, the bar spans 30..70 horizontally and
     * covers the bottom 6 pixels, with a corner radius of 3.
     */
    override fun draw(canvas: Canvas) {
        indicatorLeft = bounds.left.toFloat()
        indicatorRight = bounds.right.toFloat()
        val radius = indicatorHeight / 2f
        // A width of 0 is replaced by the full bounds width and kept, so later draws with wider
        // bounds do not widen the bar.
        if (indicatorWidth == 0) indicatorWidth = (indicatorRight - indicatorLeft).toInt()
        val centerHorizontal = (indicatorLeft + indicatorRight) / 2
        // Nothing is drawn if the bounds start left of 0, are empty, or are narrower than the bar.
        if (indicatorLeft >= 0 && indicatorRight > indicatorLeft && indicatorWidth <= indicatorRight - indicatorLeft
        ) {
            canvas.drawRoundRect(
                RectF(
                    centerHorizontal - indicatorWidth / 2f,
                    (bounds.bottom - indicatorHeight).toFloat(),
                    centerHorizontal + indicatorWidth / 2f,
                    bounds.bottom.toFloat()
                ),
                radius,
                radius,
                mPaint
            )
        }
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    override fun setColorFilter(color: Int, mode: PorterDuff.Mode) {
        super.setColorFilter(color, mode)
    }

    override fun setTint(tintColor: Int) {
        super.setTint(tintColor)
    }

    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }
}
